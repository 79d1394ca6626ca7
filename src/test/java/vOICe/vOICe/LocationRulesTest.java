/*
 * Exercises the location and sensor rules of The_vOICe and LocationAnnouncer under Robolectric. It
 * covers how GPS, network and passive fixes compete, how a fix is pushed ahead toward a
 * destination, how addresses and coordinates are worded, how compass readings become headings, and
 * how accelerometer bursts count as a shake. Nearly everything read and written is static state on
 * those two classes, so setUp clears the location fields before each test, and tests that switch
 * modes put them back afterwards, mostly in finally blocks. The announcement tests run a whole app
 * through StartedApp and judge it by the entries it has spoken after a recorded starting size.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationProvider;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules under J35-J40: fix choice and projection, wording of places, headings, shake timing. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {
    @Before
    public void setUp() {
        // The fields are static and outlive each test, so every run gets a freshly built activity
        // as context and starts with no stored fix, no destination, no navigation and no recent
        // GPS time; the provider test relies on that empty start.
        The_vOICe.appContext = Robolectric.buildActivity(The_vOICe.class).get();
        The_vOICe.lastLocation = null;
        The_vOICe.destination = null;
        The_vOICe.navigating = false;
        LocationAnnouncer.lastGpsFixTime = 0;
    }

    /**
     * Only the provider, position and accuracy are set; speed and bearing keep the Location
     * defaults unless a caller sets them, as afterMoving does.
     */
    static Location fix(String provider, double lat, double lon, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void destinationPointLiesAtTheDistanceAlongTheBearing() {
        // Going 1000 m due north from (0, 0) must raise the latitude by 1000 / 110574.4 degrees,
        // about 0.009044, and leave the longitude at exactly 0.
        Location north = LocationAnnouncer.destinationPoint(0, 0, 0, 1000);
        assertEquals(1000 / 110574.4, north.getLatitude(), 1e-6);
        assertEquals(0, north.getLongitude(), 1e-12);
        Location start = fix("gps", 51.5, -0.1, 0);
        // The 250 m eastward point is checked with Android's own distanceTo and bearingTo, to
        // within 1 cm and 0.01 degrees, so destinationPoint has to agree with the platform's
        // measure.
        Location east = LocationAnnouncer.destinationPoint(51.5, -0.1, 90, 250);
        assertEquals(250, start.distanceTo(east), 0.01);
        assertEquals(90, start.bearingTo(east), 0.01);
        // A zero distance must give back the start point unchanged, whatever the bearing.
        Location same = LocationAnnouncer.destinationPoint(51.5, -0.1, 45, 0);
        assertEquals(51.5, same.getLatitude(), 1e-12);
        assertEquals(-0.1, same.getLongitude(), 1e-12);
    }

    @Test
    public void gpsFixesWinAndNetworkFixesWaitTenSeconds() {
        GpsNetworkLocationListener listener = new GpsNetworkLocationListener();
        // The GPS fix at latitude 1 becomes lastLocation; the network fix at latitude 2 that
        // follows at once is only kept in lastNetworkLocation, because the GPS fix is still fresh.
        listener.onLocationChanged(fix("gps", 1, 1, 5));
        listener.onLocationChanged(fix("network", 2, 2, 500));
        assertEquals(1, The_vOICe.lastLocation.getLatitude(), 0);
        assertEquals(2, LocationAnnouncer.lastNetworkLocation.getLatitude(), 0);
        // After 11 s with no GPS fix, past the ten-second wait, a network fix at latitude 3 takes
        // over and usingGps turns false; a passive fix is still ignored afterwards, even with 5 m
        // accuracy.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        listener.onLocationChanged(fix("network", 3, 3, 500));
        assertEquals(3, The_vOICe.lastLocation.getLatitude(), 0);
        assertFalse(LocationAnnouncer.usingGps);
        listener.onLocationChanged(fix("passive", 4, 4, 5));
        assertEquals(3, The_vOICe.lastLocation.getLatitude(), 0);

        // A GPS outage replays the stored fix, but only while the network reports in service.
        listener.onLocationChanged(fix("gps", 5, 5, 5));
        // Network out of service plus GPS temporarily unavailable leaves the GPS fix time where it
        // was; with the network available and GPS out of service, the time jumps to the current
        // uptime, which is how the replay shows, and gpsAvailable goes false.
        long fixTime = LocationAnnouncer.lastGpsFixTime;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        listener.onStatusChanged("network", LocationProvider.OUT_OF_SERVICE, null);
        listener.onStatusChanged("gps", LocationProvider.TEMPORARILY_UNAVAILABLE, null);
        assertEquals(fixTime, LocationAnnouncer.lastGpsFixTime);
        listener.onStatusChanged("network", LocationProvider.AVAILABLE, null);
        listener.onStatusChanged("gps", LocationProvider.OUT_OF_SERVICE, null);
        assertEquals(SystemClock.uptimeMillis(), LocationAnnouncer.lastGpsFixTime);
        assertFalse(LocationAnnouncer.gpsAvailable);
    }

    // The listener's stored fix after a new fix at (0, 0), the stored one moving at the speed along 90 degrees.
    private Location afterMoving(float speed) {
        // The stored fix lies 0.001 degrees west of the new one on the equator and heads east at
        // the given speed, so the new fix at (0, 0) continues the same eastward course; the
        // returned fix's distance from (0, 0) is how far the listener projected it.
        The_vOICe.lastLocation = fix("gps", 0, -0.001, 5);
        The_vOICe.lastLocation.setSpeed(speed);
        The_vOICe.lastLocation.setBearing(90);
        new GpsNetworkLocationListener().onLocationChanged(fix("gps", 0, 0, 5));
        return The_vOICe.lastLocation;
    }

    @Test
    public void movingTowardsADestinationProjectsTheFixAhead() {
        Location here = fix("gps", 0, 0, 5);
        assertEquals(0, afterMoving(5).distanceTo(here), 0.01); // no destination
        // The destination lies 0.1 degrees due east, straight ahead, so at 5 m/s the fix is moved
        // 30 m east (5 × 4 + 10) along a bearing of 90.
        The_vOICe.destination = fix("gps", 0, 0.1, 5);
        assertEquals(30, afterMoving(5).distanceTo(here), 0.01); // 4 s of lead + 10 m
        assertEquals(90, here.bearingTo(The_vOICe.lastLocation), 0.1);
        // Projecting without navigating leaves moving false.
        assertFalse(The_vOICe.moving);
        // Neither 2 m/s nor 50 m/s is pushed ahead at all, so projection needs a speed inside some
        // band between them.
        assertEquals(0, afterMoving(2).distanceTo(here), 0.01);
        assertEquals(0, afterMoving(50).distanceTo(here), 0.01);
        // While navigating on course, the lead doubles to 40 m at 5 m/s, and the target's bearing
        // relative to the direction of travel is 0.
        The_vOICe.navigating = true;
        assertEquals(40, afterMoving(5).distanceTo(here), 0.01); // on course: twice the lead
        assertEquals(0, The_vOICe.relativeBearing);
        // The target is now almost due north while travel is east, so it lies 90 degrees to the
        // left: relativeBearing is -90, the projection is 60 m, and moving has turned true.
        The_vOICe.destination = fix("gps", 0.1, -0.001, 5);
        assertEquals(60, afterMoving(5).distanceTo(here), 0.01); // off course: 8 s of speed
        assertEquals(-90, The_vOICe.relativeBearing);
        assertTrue(The_vOICe.moving);
    }

    @Test
    public void addressesGetTheirAbbreviationsSpelledOut() throws Exception {
        // In mode 1 parseAddress gives an address; the same JSON in mode 3 yields null, and mode 3
        // speaks coordinates instead.
        The_vOICe.announcementMode = 1;
        // parseAddress reads formatted_address from the first result and spells out St, Rd, Fwy,
        // Pkwy, Blvd, Expy, Ave and Dr wherever each one stands as a whole word.
        String json = "{\"status\":\"OK\",\"results\":[{\"formatted_address\":"
                + "\"12 Elm St, Oak Rd, Bay Fwy, Sky Pkwy, Sun Blvd, Fast Expy, Park Ave, Hill Dr\"}]}";
        assertEquals("12 Elm Street, Oak Road, Bay Freeway, Sky Parkway, Sun Boulevard, Fast Expressway, Park Avenue, Hill Drive",
                LocationAnnouncer.parseAddress(json));
        // Whole words and names that begin with the letters stay as they are.
        assertEquals("1 Park Avenue, Drummond Drive, Avenida Drive", LocationAnnouncer.parseAddress(
                "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"1 Park Avenue, Drummond Drive, Avenida Dr\"}]}"));
        // Any status other than OK gives null, as here with an empty result list.
        assertNull(LocationAnnouncer.parseAddress("{\"status\":\"ZERO_RESULTS\",\"results\":[]}"));
        The_vOICe.announcementMode = 3;
        assertNull(LocationAnnouncer.parseAddress(json));
        The_vOICe.announcementMode = 1;
    }

    @Test
    public void headingNamesFollowTheAzimuth() {
        // Each pair is an azimuth and its expected index among eight headings 45 degrees apart,
        // with the borders halfway between them: 22 stays north (0) while 23 is 1, 337 is 7 while
        // 338 wraps back to 0, and 200 falls in index 4.
        int[][] cases = {{0, 0}, {22, 0}, {23, 1}, {90, 2}, {200, 4}, {337, 7}, {338, 0}, {359, 0}};
        for (int[] c : cases) {
            The_vOICe.azimuthDegrees = c[0];
            The_vOICe.updateCompass();
            assertEquals("azimuth " + c[0], c[1], The_vOICe.headingIndex);
        }
        // Held upright with north to the left, the camera faces east; reversed, it faces west.
        The_vOICe activity = Robolectric.buildActivity(The_vOICe.class).get();
        // With smoothing off, one accelerometer reading and one magnetometer reading set the
        // azimuth directly.
        activity.smoothingEnabled = false;
        SensorListener listener = new SensorListener(activity);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Gravity of 9.81 along the y axis alone means the device is held upright; the field
        // reading that follows then gives an azimuth of 90, east.
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 9.81F, 0}).build());
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-20, -40, 0}).build());
        assertEquals(90, The_vOICe.azimuthDegrees);
        assertEquals("east", The_vOICe.headingNames[The_vOICe.headingIndex]);
        // The flag is set only around the one reading, and the heading left behind is west, half a
        // turn round.
        The_vOICe.reversedOrientation = true;
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-20, -40, 0}).build());
        The_vOICe.reversedOrientation = false;
        assertEquals("west", The_vOICe.headingNames[The_vOICe.headingIndex]);
        // Upside down as well turns west back to east, within 0 to 359; a locked azimuth stays.
        The_vOICe.reversedOrientation = true;
        The_vOICe.upsideDown = true;
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-20, -40, 0}).build());
        The_vOICe.upsideDown = false;
        assertEquals(90, The_vOICe.azimuthDegrees);
        // The locked reading is taken with reversedOrientation still true, which unlocked gives
        // west; the azimuth staying at 90 shows that the lock held.
        The_vOICe.azimuthLocked = true;
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{-20, -40, 0}).build());
        The_vOICe.azimuthLocked = false;
        The_vOICe.reversedOrientation = false;
        assertEquals(90, The_vOICe.azimuthDegrees);
    }

    @Test
    public void threeStrongMotionsWithinHalfASecondMakeAShake() throws Exception {
        The_vOICe activity = Robolectric.buildActivity(The_vOICe.class).get();
        activity.smoothingEnabled = false;
        SensorListener listener = new SensorListener(activity);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        The_vOICe.detailLevel = 1; // toggles scanning; switching it on says nothing
        // Scanning starts off, so the shake's single toggle shows in the list as true.
        The_vOICe.scanningEnabled = false;
        List<Boolean> scanning = new ArrayList<>();
        // These are the gaps in milliseconds before each reading. Odd readings put 400 on the x
        // axis and even ones drop it back to 0, so from the second reading on every reading is a
        // large change from the last. Readings 1 to 3 come 600 ms apart and do nothing; readings
        // 3, 4 and 5 fall within 60 ms, so reading 5 toggles scanning; readings 6 to 8 arrive
        // within 500 ms of it and do not toggle it back.
        int[] pauses = {0, 600, 600, 600, 30, 30, 30, 30, 30};
        for (int i = 0; i < pauses.length; i++) {
            Thread.sleep(pauses[i]);
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{i % 2 == 0 ? 0 : 400, 9.81F, 0}).build());
            scanning.add(The_vOICe.scanningEnabled);
        }
        // Strong motions 600 ms apart never add up; the third one of a quick burst fires, and the burst
        // going on within 500 ms of that fires nothing more.
        assertEquals(List.of(false, false, false, false, false, true, true, true, true), scanning);
        // Scanning is static, so it is left on for the tests that follow.
        The_vOICe.scanningEnabled = true;
    }

    @Test
    @Config(shadows = LocationJobsTest.StreetMap.class)
    public void placesAreWordedByAccuracyAndRepeatsAreDropped() throws Exception {
        // This test runs with LocationJobsTest.StreetMap as a shadow, and say sets its streets
        // function before each announcement.
        StartedApp app = new StartedApp();
        try {
            app.awaitCamera();
            The_vOICe.locationEnabled = true;
            The_vOICe.announcementMode = 1;
            // Only entries spoken after this size count, since the app's start has its own words.
            int before = app.spoken().size();
            say("Main Street", 10);
            say("Main Street", 10); // the same words again are not repeated in mode 1
            // Accuracy sets the first word (10 m gives Exact, 100 m Near, 300 m Rough), so a
            // changed first word is not a repeat; a null street says nothing and leaves
            // currentAddress at unknownPlaceText.
            say("Main Street", 100);
            say("Main Street", 300);
            say(null, 300);
            assertEquals(List.of("Exact location Main Street", "Near location Main Street", "Rough location Main Street"),
                    app.spoken().subList(before, app.spoken().size()));
            assertEquals(LocationAnnouncer.unknownPlaceText, LocationAnnouncer.currentAddress);

            // Navigating: no accuracy words, the target distance, and none of the last three again
            The_vOICe.navigating = true;
            The_vOICe.announcementMode = 0;
            // A target distance of 37 is spoken as 30 m, and in feet (about 121 ft) as 120 ft,
            // both a lower multiple of ten.
            The_vOICe.targetDistance = 37;
            before = app.spoken().size();
            // Tracing the repeat rule: A and B are said, the second A is dropped as one of the
            // last three, C and D are said, and the final A is said because the last three are
            // then B, C and D.
            for (String street : new String[]{"A Street", "B Street", "A Street", "C Street", "D Street", "A Street"})
                say(street, 10);
            The_vOICe.metricUnits = false;
            say("E Street", 10);
            The_vOICe.metricUnits = true;
            assertEquals(List.of("A Street, within 30 m", "B Street, within 30 m", "C Street, within 30 m",
                    "D Street, within 30 m", "A Street, within 30 m", "E Street, within 120 ft"),
                    app.spoken().subList(before, app.spoken().size()));
        } finally {
            // These statics are restored even when an assertion fails, and the app is stopped
            // through LocationJobsTest.
            The_vOICe.navigating = false;
            The_vOICe.announcementMode = 1;
            LocationJobsTest.stop(app);
        }
    }

    // Every point is on the street (none for null) when the place is announced.
    private void say(String street, float accuracy) {
        // The fix is always at the same point, so between calls only the street and the accuracy
        // change.
        LocationJobsTest.StreetMap.streets = (lat, lon) -> street;
        LocationAnnouncer.announceLocation(fix("gps", 51.5, -0.1, accuracy), false);
    }

    @Test
    public void compassModesSayDegreesOrAllAnglesAndHoldOffWhilePaused() throws Exception {
        StartedApp app = new StartedApp();
        try {
            app.awaitCamera(); // the start has had its say
            // Azimuth 90 gives the east heading. Mode 3 then says the heading with its degrees,
            // mode 4 says azimuth, pitch and tilt, and nothing at all is said within 1.5 s while
            // paused.
            The_vOICe.azimuthDegrees = 90;
            The_vOICe.updateCompass();
            The_vOICe.compassMode = 3;
            assertEquals("east degrees 90", spokenNext(app, 5000));
            assertEquals("east degrees 90", spokenNext(app, 5000)); // every second, not only on change
            The_vOICe.paused = true;
            assertNull(spokenNext(app, 1500));
            The_vOICe.paused = false;
            The_vOICe.compassMode = 4;
            assertEquals(" Azimuth 90 degrees  Pitch 0 degrees  Tilt 0", spokenNext(app, 5000));
        } finally {
            // Compass mode and pause are static, and they are reset here so later tests start
            // quiet.
            The_vOICe.compassMode = 0;
            The_vOICe.paused = false;
            LocationJobsTest.stop(app);
        }
    }

    // The next thing the app says within the time, if any.
    private static String spokenNext(StartedApp app, int millis) throws InterruptedException {
        // The loop runs the app 50 ms at a time until a new entry is spoken or the time runs out,
        // so 5000 allows up to 100 steps; only the first new entry is returned, and null means
        // nothing was said.
        int before = app.spoken().size();
        for (int t = 0; t < millis && app.spoken().size() == before; t += 50)
            app.run(50);
        return app.spoken().size() == before ? null : app.spoken().get(before);
    }

    @Test
    public void coordinatesAreSpelledOutInModeThree() throws Exception {
        StartedApp app = new StartedApp();
        try {
            app.awaitCamera();
            // A comma works as the decimal point: the whole part is kept, then a spoken point,
            // then each decimal digit on its own, so 51,4567 gives 51 . 4 5 6 7.
            assertEquals("51 . 4 5 6 7", LocationAnnouncer.parseCoordinate("51,4567"));
            // A geocoder that can't be reached gives the coordinates instead of an address.
            LocationAnnouncer.geocodeBase = "http://127.0.0.1:9/maps/api/";
            // With no answer, the fallback is the two numbers as given, joined by a comma and a
            // space.
            assertEquals("51.5034, -0.1276", LocationAnnouncer.lookupAddress(51.5034, -0.1276));
            The_vOICe.locationEnabled = true;
            The_vOICe.announcementMode = 3;
            // Mode 3 says the fix as spelled-out coordinates: latitude first, then the second
            // number after "and" with no word of its own.
            LocationAnnouncer.announceLocation(fix("gps", 48.8584, 2.2945, 5), true);
            assertEquals("Latitude 48 . 8 5 8 4, and 2 . 2 9 4 5", app.spoken().get(app.spoken().size() - 1));
        } finally {
            // announcementMode is static, so mode 1 is put back here.
            The_vOICe.announcementMode = 1;
            LocationJobsTest.stop(app);
        }
    }
}
