/*
 * Starts the app with location permission granted and feeds it simulated positions through
 * Robolectric's location manager, sensor events and key presses, then checks the shared The_vOICe
 * and LocationAnnouncer state and what is spoken. A background thread named "vOICeLocator" takes
 * up positions and announcement requests, so tests wait for it with polled() and said() instead of
 * reading state at once. Because that thread can outlive a test, stop() waits for it to end.
 * start() clears the location, navigation and compass statics before the app starts, as they carry
 * over from test to test.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;

import geocoder.GeocodeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

/** J35-J40: position fixes, talking locator, speed and altitude, compass, navigation, shake. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    static final double LAT = 51.5034, LON = -0.1276;
    private StartedApp app;
    private ShadowLocationManager locations;

    @Before
    public void start() throws InterruptedException {
        The_vOICe.lastLocation = null;
        The_vOICe.currentLocation = null;
        The_vOICe.viewMode = 4;
        The_vOICe.locationMode = 0;
        The_vOICe.pitchTracking = false;
        The_vOICe.compassMode = 0;
        The_vOICe.destination = null;
        The_vOICe.navigating = false;
        // Granted before the app starts, so that it registers for updates from both the GPS and
        // network providers, which the first test checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app = new StartedApp();
        app.awaitCamera();
        locations = shadowOf(app.activity.getSystemService(LocationManager.class));
        // Cleared so that no GPS position from an earlier test counts as recent.
        LocationAnnouncer.lastGpsFixTime = 0;
        // The address starts at the unknown-place text, the text spoken when no place is known.
        LocationAnnouncer.currentAddress = LocationAnnouncer.unknownPlaceText;
    }

    @After
    public void stop() throws InterruptedException {
        stop(app);
    }

    // The locator loop ends within a second of the stop; it must not talk into the next test.
    static void stop(StartedApp app) throws InterruptedException {
        app.stop();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("vOICeLocator"))
                thread.join(3000);
    }

    static Location fix(String provider, double lat, double lon, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        // The position is dated now on both the wall clock and elapsed time, which
        // ShadowSystemClock moves forward in the tests.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private void give(Location location) {
        locations.simulateLocation(location);
        // Idling the main looper delivers the listener calls the simulated position posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the locator loop take up the fix; a request made before that is dropped.
    private void polled() throws InterruptedException {
        // Steps app time 50 ms at a time, for at most 10 s, until the locator has copied a
        // position into currentLocation.
        for (int t = 0; t < 10000 && The_vOICe.currentLocation == null; t += 50)
            app.run(50);
    }

    private void key(int keyCode) {
        // Calls onKeyDown directly, without going through key dispatch.
        app.activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    // Lets the app run until it has said something that contains the text (at most 10 s).
    private String said(String text) throws InterruptedException {
        // Returns the first utterance that contains the text; otherwise a message listing all
        // speech, so a failed assertEquals shows what was said.
        for (int t = 0; t < 10000; t += 100) {
            for (String spoken : app.spoken())
                if (spoken.contains(text))
                    return spoken;
            app.run(100);
        }
        return "not said: " + text + " in " + app.spoken();
    }

    @Test
    public void fixesFromBothProvidersFeedTheLocation() throws Exception {
        assertFalse(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertFalse(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        // A GPS position accurate to 8 m, then a network one at 500 m straight after, which does
        // not replace it.
        give(fix(LocationManager.GPS_PROVIDER, LAT, LON, 8));
        give(fix(LocationManager.NETWORK_PROVIDER, 48.8584, 2.2945, 500));
        assertEquals(LAT, The_vOICe.lastLocation.getLatitude(), 1e-9);
        assertTrue(LocationAnnouncer.usingGps);
        polled();
        assertEquals(LAT, The_vOICe.currentLocation.getLatitude(), 1e-9);
        assertTrue(The_vOICe.locationReady);

        // Eleven seconds after the GPS position, a network position is taken and usingGps clears.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        give(fix(LocationManager.NETWORK_PROVIDER, 48.8584, 2.2945, 500));
        assertEquals(48.8584, The_vOICe.lastLocation.getLatitude(), 1e-9);
        assertFalse(LocationAnnouncer.usingGps);
    }

    @Test
    public void spaceSaysTheDetailedAddressFromTheGeocoder() throws Exception {
        // Port 0 lets the system pick a free port, and geocodeBase points the announcer at it.
        HttpServer server = GeocodeServer.start(0);
        try {
            LocationAnnouncer.geocodeBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/";
            give(fix(LocationManager.GPS_PROVIDER, LAT, LON, 8));
            polled();
            key(KeyEvent.KEYCODE_SPACE);
            // The trailing "within 8 m" is the position's accuracy.
            assertEquals("Exact location  10 Downing Street, London SW1A 2AA, UK, within 8 m", said("Downing"));
        } finally {
            server.stop(0);
        }
    }

    /** The tests' geocoder: the street that streets names for a point, none for null. */
    @Implements(Geocoder.class)
    public static class StreetMap {
        /**
         * Set by the test before use: maps latitude and longitude to a street name, or to null for
         * none.
         */
        static BiFunction<Double, Double, String> streets;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            String street = streets.apply(lat, lon);
            // No street gives an empty list, as a geocoder with no match does.
            if (street == null)
                return List.of();
            Address address = new Address(Locale.UK);
            address.setThoroughfare(street);
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = StreetMap.class)
    public void lookAroundSaysTheStreetsAtAheadAndBeside() throws Exception {
        // High Street at the fix, Station Road from 10 m east of it, Mill Lane south of that
        StreetMap.streets = (lat, lon) -> lon < LON + 0.00014 ? "High Street" : lat > LAT - 0.00009 ? "Station Road" : "Mill Lane";
        give(fix(LocationManager.GPS_PROVIDER, LAT, LON, 30));
        polled();
        // An azimuth of 90 faces east, so ahead is where Station Road lies; updateCompass applies
        // it at once.
        The_vOICe.azimuthDegrees = 90;
        The_vOICe.updateCompass();
        // X turns look-around on, which is also announced as "look around locator On".
        key(KeyEvent.KEYCODE_X);
        assertEquals("Near location ahead High Street and Station Road and Mill Lane", said("High Street"));
        assertTrue(app.spoken().toString(), app.spoken().contains("look around locator On"));
    }

    @Test
    public void speedAndAltitudeInTheSetUnitsAndNothingWithoutAFix() throws Exception {
        // Space before any position asks for an announcement that the locator drops.
        key(KeyEvent.KEYCODE_SPACE);
        // The locator loop takes the request (and drops it, as there is no fix).
        for (int t = 0; t < 10000 && (The_vOICe.locationUpdatePending || The_vOICe.forceLocationAnnounce); t += 50)
            app.run(50);
        The_vOICe.simulateKey('S');
        Location moving = fix(LocationManager.GPS_PROVIDER, LAT, LON, 8);
        moving.setSpeed(10);
        moving.setAltitude(120.4);
        give(moving);
        // 10 m/s × 3.6 = 36 km/h and 120.4 m rounds to 120 m; in imperial units 10 m/s is 22.4
        // mph, said as 22, and 120.4 / 0.3048 = 395 ft.
        The_vOICe.simulateKey('S');
        The_vOICe.simulateKey('A');
        The_vOICe.metricUnits = false;
        The_vOICe.simulateKey('S');
        The_vOICe.simulateKey('A');
        // Set back so that later tests hear metric units.
        The_vOICe.metricUnits = true;
        List<String> spoken = app.spoken();
        assertEquals(List.of("speed " + LocationAnnouncer.unknownPlaceText, "36 km/h", "120 m", "22 mph", "395 ft"),
                spoken.subList(spoken.size() - 5, spoken.size()));
        // The dropped request and the speed key without a position never gave a location
        // announcement.
        assertFalse(spoken.toString().contains("location")); // no place without a fix
    }

    @Test
    public void compassSaysTheHeadingTheFieldPointsTo() throws Exception {
        SensorManager sensors = app.activity.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 9.81F, 0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{-20, -40, 0}).build());
        // said() waits because the heading is spoken asynchronously; headingIndex 2 is the one
        // spoken as east.
        The_vOICe.compassMode = 1;
        assertEquals("east", said("east"));
        assertEquals(2, The_vOICe.headingIndex);
    }

    @Test
    public void navigationProjectsTheFixTowardsTheDestination() {
        // The destination is 0.01 degrees north, about 1.1 km away.
        The_vOICe.destination = fix(LocationManager.GPS_PROVIDER, LAT + 0.01, LON, 5);
        The_vOICe.navigating = true;
        Location walked = null;
        // Two positions 0.0001 degrees (about 11 m) apart, one second apart on the clock, heading
        // north at 5 m/s.
        for (int i = 0; i < 2; i++) {
            walked = fix(LocationManager.GPS_PROVIDER, LAT + i * 0.0001, LON, 5);
            walked.setSpeed(5);
            walked.setBearing(0);
            give(walked);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        // The bearing of travel points straight at the destination, so the relative bearing is 0.
        assertEquals(0, The_vOICe.relativeBearing);
        assertEquals(20, The_vOICe.targetDistance);
        assertTrue(The_vOICe.moving);
        // 5 m/s gives 20 m of lead plus the 20 m target distance, along the bearing (north)
        assertEquals(40, walked.distanceTo(The_vOICe.lastLocation), 0.5);
        // The projected point lies north of the last position, ahead along the bearing.
        assertTrue(The_vOICe.lastLocation.getLatitude() > walked.getLatitude());
    }

    @Test
    public void shakeRunsTheChosenAction() throws Exception {
        The_vOICe.detailLevel = 1; // toggle scanning
        The_vOICe.scanningEnabled = true;
        SensorManager sensors = app.activity.getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Four accelerometer events alternate ±200 on x, one second apart by timestamp and 30 ms
        // apart in real time.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(30);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(i * 1000000000L).setValues(new float[]{i % 2 == 0 ? 200 : -200, 9.81F, 0}).build());
        }
        assertFalse(The_vOICe.scanningEnabled);
        // The shake action's speech comes last.
        assertEquals(" Shake to activate voice mail", app.spoken().get(app.spoken().size() - 1));
        // Set back for the other tests.
        The_vOICe.scanningEnabled = true;
    }
}
