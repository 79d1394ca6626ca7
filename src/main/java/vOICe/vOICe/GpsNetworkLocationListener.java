/*
 * Chooses which location fixes feed The_vOICe.lastLocation and the shared state in
 * LocationAnnouncer. GPS fixes are always used and stamp lastGpsFixTime. Network fixes are always
 * cached but replace the current location only when no GPS fix came in the last 10 s. While a
 * destination is set and the stored location has speed and bearing, the stored location is pushed
 * ahead along that bearing instead of copied. Status changes keep the two availability flags.
 */
package vOICe.vOICe;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;

public final class GpsNetworkLocationListener implements LocationListener {
  @Override
  public final void onLocationChanged(Location loc) {
    if (loc == null) {
      return;
    }
    boolean useLocation = false;
    long currentTime = SystemClock.uptimeMillis();
    String providerType = loc.getProvider();
    if (LocationManager.GPS_PROVIDER.equals(providerType)) {
      LocationAnnouncer.lastGpsFixTime = SystemClock.uptimeMillis();
      useLocation = true;
    } else if (LocationManager.NETWORK_PROVIDER.equals(providerType)) {
      // Example: a network fix 12000 ms after the last GPS fix is used; one after 8000 ms only
      // updates the cache.
      if (currentTime - LocationAnnouncer.lastGpsFixTime > 10000) {
        useLocation = true;
      }
      // The cached object is created once and then overwritten with set() on each later network
      // fix.
      if (LocationAnnouncer.lastNetworkLocation == null) {
        LocationAnnouncer.lastNetworkLocation = new Location(loc);
      } else {
        LocationAnnouncer.lastNetworkLocation.set(loc);
      }
    } else {
      return; // other location providers are ignored
    }
    if (!useLocation) {
      return;
    }
    LocationAnnouncer.usingGps = LocationManager.GPS_PROVIDER.equals(providerType);
    if (The_vOICe.lastLocation == null) {
      The_vOICe.lastLocation = new Location(loc);
    } else {
      if (The_vOICe.destination != null
          && The_vOICe.lastLocation.hasSpeed()
          && The_vOICe.lastLocation.hasBearing()) {
        // Project the position ahead along the current bearing:
        float speed = The_vOICe.lastLocation.getSpeed();
        float bearing = The_vOICe.lastLocation.getBearing();
        // Speed and bearing come from the previously stored location, not from loc. When not
        // navigating at 2 m/s or less, at 50 m/s or more, or with NaN speed, the fix is copied
        // without projection.
        if ((!The_vOICe.navigating && !(speed > 2.0))
            || !(speed < 50.0)) {
          The_vOICe.lastLocation.set(loc);
        } else {
          // lead is the distance covered in 4 s. At 5 m/s while navigating, lead is 20. With
          // relativeBearing within ±45, targetDistance is max(20, 10) = 20 and the point lands 40
          // m ahead; otherwise it is max(40, 10) = 40 and the point lands 60 m ahead.
          float lead = 4.0f * speed;
          int leadDistance = (int) lead;
          if (The_vOICe.navigating) {
            The_vOICe.headingDegrees = (int) The_vOICe.lastLocation.getBearing();
            // headingDegrees is updated before refreshNavigation, and relativeBearing is read
            // right after it.
            The_vOICe.refreshNavigation();
            The_vOICe.moving = true;
            if (The_vOICe.relativeBearing >= -45
                && The_vOICe.relativeBearing <= 45) {
              The_vOICe.targetDistance =
                  (int) Math.max(lead, 10.0);
            } else {
              The_vOICe.targetDistance =
                  (int) Math.max(speed * 8.0f, 10.0);
            }
          } else {
            The_vOICe.targetDistance = 10;
            The_vOICe.moving = false;
          }
          The_vOICe.lastLocation.set(LocationAnnouncer.destinationPoint(
              loc.getLatitude(), loc.getLongitude(), bearing,
                leadDistance + The_vOICe.targetDistance));
        }
      } else {
        The_vOICe.lastLocation.set(loc);
      }
    }
  }

  @Override
  public final void onProviderDisabled(String provider) {
  }

  @Override
  public final void onProviderEnabled(String provider) {
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras) {
    if (LocationManager.GPS_PROVIDER.equals(provider)) {
      switch (status) {
      case LocationProvider.AVAILABLE:
        LocationAnnouncer.gpsAvailable = true;
        break;
      case LocationProvider.OUT_OF_SERVICE:
      case LocationProvider.TEMPORARILY_UNAVAILABLE:
        LocationAnnouncer.gpsAvailable = false;
        if (The_vOICe.lastLocation != null
            && LocationAnnouncer.networkAvailable) {
          // Zeroing the GPS time lets the next network fix pass the 10 s check at once; the last
          // location is then run through onLocationChanged again.
          LocationAnnouncer.lastGpsFixTime = 0;
          this.onLocationChanged(The_vOICe.lastLocation);
        }
        break;
      }
    } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
      switch (status) {
      case LocationProvider.AVAILABLE:
        LocationAnnouncer.networkAvailable = true;
        break;
      case LocationProvider.OUT_OF_SERVICE:
      case LocationProvider.TEMPORARILY_UNAVAILABLE:
        LocationAnnouncer.networkAvailable = false;
        break;
      }
    }
  }
}
