/*
 * Builds and speaks a description of where the user is. announceLocation either asks the web
 * geocoder through lookupAddress, buildGeocodeUrl, readUrl and parseAddress, falling back to plain
 * coordinates, or probes up to three nearby points with the platform Geocoder, moving between them
 * with destinationPoint. It then fills the static currentAddress, spokenPrefix and spokenAddress.
 * When speech is ready, it speaks them with an accuracy or distance phrase and suppresses repeats.
 * GpsNetworkLocationListener shares the static fields, keeping the provider flags, GPS time and
 * cached network fix up to date.
 */
package vOICe.vOICe;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public abstract class LocationAnnouncer {

  public static boolean gpsAvailable = true; // will be updated by onStatusChanged
  public static boolean networkAvailable = true; // will be updated by onStatusChanged
  public static long lastGpsFixTime = 0; // in ms since boot
  /**
   * Stays null until the first network fix, then is overwritten in place by the listener on each
   * one.
   */
  public static Location lastNetworkLocation = null;
  // Whether The_vOICe.lastLocation was last set from a GPS fix rather than a network fix
  public static boolean usingGps = false;

  // Requires The_vOICe.appContext to be set before this class is loaded
  public static final String unknownPlaceText = The_vOICe.appContext.getString(R.string.place_unknown);
  public static String currentAddress = unknownPlaceText; // a readable location/address (internal use)
  public static String spokenAddress = ""; // current or last spoken location/address
  /**
   * Holds the accuracy word, plus the forward word when the address joins several streets.
   */
  public static String spokenPrefix = "";
  /**
   * Null at start, so the first announcement never counts as a repeat.
   */
  public static String lastSpokenPrefix = null;  

  public static String lastSpokenAddress = null;
  /**
   * Ring of the last three addresses spoken while navigating; recentIndex is the next slot to
   * overwrite, cycling 0, 1, 2.
   */
  public static final String[] recentAddresses = new String [3];
  public static int recentIndex = 0;
  
  /**
   * speakAfterLookup picks the web lookup path, which waits on the network within the timeouts set
   * in readUrl. It also disables repeat suppression in announcement mode 1 and allows coordinate
   * speech in mode 3.
   */
  public static void announceLocation(final Location loc, boolean speakAfterLookup) {
    if (The_vOICe.locationEnabled && loc != null) {
      float accuracy = loc.getAccuracy();
      String accuracyPrefix = "";
      // Accuracy in metres: below 15 is excellent, below 250 good, otherwise poor, so 30 gives
      // good. No word is added while navigating or in fixed distance mode.
      if (!The_vOICe.navigating && ! The_vOICe.fixedDistanceMode) {
        if (accuracy < 15.0) {
          accuracyPrefix = The_vOICe.appContext.getString(R.string.accuracy_excellent) + " ";
        } else if (accuracy < 250.0) {
          accuracyPrefix = The_vOICe.appContext.getString(R.string.accuracy_good) + " ";
        }     
        else {
          accuracyPrefix = The_vOICe.appContext.getString(R.string.accuracy_poor) + " ";
        }     
      }
      String streetAddress;
      String distanceString = "";
      if (speakAfterLookup) {
        streetAddress = lookupAddress(loc.getLatitude(), loc.getLongitude());
        spokenPrefix = DebugLog.Logger.join(accuracyPrefix, " ");
        spokenAddress = streetAddress;
        if (!The_vOICe.fixedDistanceMode && !The_vOICe.navigating) {
          // Truncated to whole units: 12.7 m gives 12, or 41 ft since 12.7 × 3.28084 ≈ 41.7.
          int roundedDistanceInt = The_vOICe.metricUnits ? (int) accuracy : (int) (accuracy * 3.28084f);
          if (The_vOICe.metricUnits) {
            distanceString = ", " + The_vOICe.appContext.getString(R.string.accuracy_distance) + " " +
                  roundedDistanceInt + " " + The_vOICe.appContext.getString(R.string.distance_units_short_metric);
          } else {
            distanceString = ", " + The_vOICe.appContext.getString(R.string.accuracy_distance) + " " +
                  roundedDistanceInt + " " + The_vOICe.appContext.getString(R.string.distance_units_short_feet);
          }
        }       
        currentAddress = streetAddress;
        The_vOICe.showAddress(streetAddress);
      } else {
        double lat = loc.getLatitude();
        double lon = loc.getLongitude();
        String[] addresses;
        // Out-of-range coordinates skip geocoding and leave one empty address, which the joining
        // below turns into an empty string.
        if (!(Math.abs(lat) > 90.0) && !(Math.abs(lon) > 180.0)) {
          Set<String> addressSet = new LinkedHashSet<String>(); // avoid duplicates
          StringBuffer[] addresssBuffer = new StringBuffer[3];
          int addressIndex = 0;
          for (int i = 0; i <= 2; i++)
            addresssBuffer[i] = new StringBuffer();
          try {
            // The probes are the fix itself, then a point 15 m ahead along headingDegrees, then a
            // point 15 m from there at headingDegrees + 90. The first probe without a street name
            // ends the loop, and a Geocoder IOException keeps the streets found so far.
            for (int i = 0; i <= 2; i++) {
              int headingOffset = 0; // heading straight forward
              if (i == 1) headingOffset = 90;
              if (i == 2) headingOffset = -90;
              Geocoder g = new Geocoder(The_vOICe.appContext, Locale.getDefault());
              List<Address> list = g.getFromLocation(lat, lon, 1);
              String street = null;
              if (list != null && list.size() > 0)
                street = list.get(0).getThoroughfare();
              if (street != null) {
                // The LinkedHashSet keeps each street once, in the order first found, so standing
                // on one street yields a single name.
                if (addressSet.add(street)) {
                  if (headingOffset == -90) // back view
                    addresssBuffer[addressIndex].append(" " + The_vOICe.appContext.getString(R.string.bearing_backward));
                  if (headingOffset == 90) // right-hand view
                    addresssBuffer[addressIndex].append(" " + The_vOICe.appContext.getString(R.string.bearing_right));
                  addressIndex++;
                } else {
                  addresssBuffer[addressIndex].setLength(0);
                }
                if (i <= 1) {
                  // compute position for subsequent geocoding
                  Location nextLocation = destinationPoint(lat, lon, The_vOICe.headingDegrees + headingOffset, 15);
                  lat = nextLocation.getLatitude();
                  lon = nextLocation.getLongitude();
                }
              }
              else {
                break;
              }
            }
          } catch (MalformedURLException e) {
            Log.e("SOIC", "Malformed URL: " + e.getMessage());
          } catch (IOException e) {
            Log.e("SOIC", "Error reading Map server: " + e.getMessage());
          }
          addresses = new String[addressSet.size()]; // addresses without duplicates
          Iterator<String> setIterator = addressSet.iterator();
          int addressSetIndex = 0;
          while (setIterator.hasNext()) {
            addresses[addressSetIndex] = setIterator.next();
            addressSetIndex++;
          }
        } else {
          addresses = new String[]{""};
        }
        streetAddress = "";
        // No street found gives the unknown-place text, which also blocks speech below.
        if (addresses.length == 0) {
          streetAddress += unknownPlaceText;
        } else {
          for (String address : addresses) {
            // Each address gets the joiner word appended. With "and", [Main St, Oak Ave] becomes
            // "Main St and Oak Ave and ", and cutting the joiner length plus 2 leaves "Main St and
            // Oak Ave".
            streetAddress += address + " " + The_vOICe.appContext.getString(R.string.directions_and) + " ";
          }
          // strip off " and " suffix:
          streetAddress = streetAddress.substring(0, streetAddress.length() -
              The_vOICe.appContext.getString(R.string.directions_and).length() - 2);
        }
        // A joined list means several streets were found, so the forward word is added to the
        // prefix.
        if (streetAddress.contains(" and ") || streetAddress.contains(" " +
            The_vOICe.appContext.getString(R.string.directions_and) + " ")) {
          spokenPrefix = DebugLog.Logger.builderOf(accuracyPrefix).append(The_vOICe.appContext.getString(R.string.directions_foward)).append(" ").toString();
          spokenAddress = streetAddress;
        } else {
          spokenPrefix = accuracyPrefix;
          spokenAddress = streetAddress;
        }
        // Fixed distance mode takes precedence over navigation, and both round down to tens. For
        // example, 47 m gives 40 m, or 150 ft since 47 × 3.2808399 / 10 truncates to 15. Otherwise
        // the value is 0 and no distance phrase is built.
        int roundedDistanceInt = The_vOICe.fixedDistanceMode ? (The_vOICe.metricUnits ?
            The_vOICe.fixedDistance / 10 : (int) (The_vOICe.fixedDistance * 3.2808399 / 10.0)) * 10 :
            The_vOICe.navigating ? (The_vOICe.metricUnits ?
                The_vOICe.targetDistance / 10 : (int) (The_vOICe.targetDistance * 3.2808399 / 10.0)) * 10 :
                0;
        if (The_vOICe.fixedDistanceMode || The_vOICe.navigating) {
          if (The_vOICe.metricUnits) {
            distanceString = ", " + The_vOICe.appContext.getString(R.string.accuracy_distance) + " " + roundedDistanceInt
                + " " + The_vOICe.appContext.getString(R.string.distance_units_short_metric);
          } else {
            distanceString = ", " + The_vOICe.appContext.getString(R.string.accuracy_distance) + " " + roundedDistanceInt
                + " " + The_vOICe.appContext.getString(R.string.distance_units_short_feet);
          }
        }
        currentAddress = streetAddress;
      }
      // Overrides both texts after all lookups, so in this mode the address text is Headquarters
      // whatever was found.
      if (The_vOICe.headquartersMode) {
        currentAddress = "Headquarters";
        spokenAddress = "Headquarters";
      }
      // Speech needs an engine, ttsState 0, ttsLevel 10 and no unknown-place text; otherwise
      // currentAddress is still updated but nothing is said.
      if (!spokenAddress.contains(unknownPlaceText) && vOICeTTS.tts != null && The_vOICe.ttsState == 0 &&
          The_vOICe.ttsLevel == 10) {
          The_vOICe.announcing = true;
          // In mode 1, a Geocoder-path announcement whose prefix and address both equal the last
          // spoken ones is skipped.
          if (!speakAfterLookup && The_vOICe.announcementMode == 1 &&
            spokenPrefix.equals(lastSpokenPrefix) &&
            spokenAddress.equals(lastSpokenAddress)) {
          // same as the last spoken location, so don't repeat it
        } else {
          try {
            if (!spokenPrefix.equals(lastSpokenPrefix)) {
              lastSpokenPrefix = spokenPrefix;
            }
            if (!spokenAddress.equals(lastSpokenAddress)) {
              lastSpokenAddress = spokenAddress;
            }
            boolean spoken = false;
            // A match counts when the address is equal, or when it appears inside a recent one
            // after its start. With "Oak Avenue and Main Street" stored, "Main Street" is rejected
            // but "Oak Avenue" is not.
            if (The_vOICe.navigating) {
              // Reject a street address or address range if we have a duplicate in the last 3 verbal street announcements
              for (int i = 0; i < 3; i++) {
                if (recentAddresses[i] != null && recentAddresses[i].equals(spokenAddress)) {
                  spoken = true;
                }
                if (recentAddresses[i] != null && recentAddresses[i].indexOf(spokenAddress) > 0) {
                  spoken = true;
                }
              }
              // Only addresses actually spoken enter the ring, overwriting the oldest entry.
              if (!spoken) {
                recentAddresses[recentIndex] = new String(spokenAddress);
                recentIndex = (recentIndex + 1) % 3;
              }
            }
            if (spoken) {
              //  Left blank to reject a duplicate in the last 3 street announcements
            } else if (speakAfterLookup && The_vOICe.announcementMode == 3) {
              // Speak latitude and longitude coordinates
              String latitudeNum;
              String longitudeNum;
              try {
                double latitude = loc.getLatitude();
                latitudeNum = Location.convert(latitude , Location.FORMAT_DEGREES); // comma decimal point
              } catch (IllegalArgumentException e) {
                latitudeNum = Location.convert(0.0 , Location.FORMAT_DEGREES); // comma decimal point
              }
              // parseCoordinate spreads the fraction digits so the engine reads them one at a
              // time.
              String latitudeText = parseCoordinate(latitudeNum);
              try {
                double longitude = loc.getLongitude();
                longitudeNum = Location.convert(longitude , Location.FORMAT_DEGREES); // comma decimal point
              } catch (IllegalArgumentException e) {
                longitudeNum = Location.convert(0.0 , Location.FORMAT_DEGREES); // comma decimal point
              }
              String longitudeText = parseCoordinate(longitudeNum);
              vOICeTTS.speak(TextToSpeech.QUEUE_FLUSH, The_vOICe.appContext.getString(R.string.latitude) + " " +
                  latitudeText + ", " + The_vOICe.appContext.getString(R.string.directions_and) + " " + longitudeText);
            } else if (!The_vOICe.ignoreLocaleSwitch &&
                !Locale.getDefault().equals(The_vOICe.originalLocale)) {
              // When the device locale differs from the original, the engine is switched to the
              // device locale just for the address, then back to the original locale before the
              // distance.
              The_vOICe.switchingLocale = true;
              vOICeTTS.tts.stop();
              vOICeTTS.speak(3, spokenPrefix);
              vOICeTTS.selectEngine(Locale.getDefault(), false);
              vOICeTTS.speak(3, spokenAddress);
              vOICeTTS.selectEngine(The_vOICe.originalLocale, false);
              vOICeTTS.speak(3, distanceString);
              The_vOICe.switchingLocale = false;
            } else {
              vOICeTTS.speak(3, spokenPrefix + spokenAddress + distanceString);
            }
          } catch (Exception ex) {
            Log.e("SOIC", ex.getMessage(), ex);          
          }
        }
        The_vOICe.announcing = false;
      }
    } else {
      // Disabled location or a null fix clears currentAddress and speaks nothing.
      currentAddress = "";
    }
  }

  /**
   * Spreads the fraction digits for speech: "51,4567" gives "51 . 4 5 6 7". A whole number such
   * as "0" has no fraction and is returned as it is.
   */
  public static String parseCoordinate(String csv) {
    // Commas become dots first so both decimal separators split alike: "51,4567" gives ["51",
    // "4567"].
    String[] components = csv.replaceAll(",", ".").split("\\.");
    if (components.length < 2)
      return components[0];
    String buffer = components[0] + " . ";
    // spread single digits:
    String fraction = components[1].replaceAll(".(?!$)", "$0 ");
    buffer += fraction;
    return buffer;
  }

  /**
   * Returns the point dist metres from (lat1, lon1) along bearing brng, in degrees clockwise from
   * north, on the WGS-84 ellipsoid. The result carries only latitude and longitude under provider
   * "gps". When stored as lastLocation and fed back, GpsNetworkLocationListener treats it as a GPS
   * fix.
   */
  public static Location destinationPoint(double lat1, double lon1, double brng, double dist) {
    // dist is in meters.
    double a = 6378137, b = 6356752.3142, f = 1 / 298.257223563; // WGS-84 ellipsiod						
    double s = dist;
    double alpha1 = Math.toRadians(brng);
    double sinAlpha1 = Math.sin(alpha1), cosAlpha1 = Math.cos(alpha1);
    // U1 is the reduced latitude; its tan, cos and sin all come from this one tan call.
    double tanU1 = (1 - f) * Math.tan(Math.toRadians(lat1));
    double cosU1 = 1 / Math.sqrt((1 + tanU1 * tanU1)), sinU1 = tanU1 * cosU1;
    double sigma1 = Math.atan2(tanU1, cosAlpha1);
    double sinAlpha = cosU1 * sinAlpha1;
    double sin2Alpha = sinAlpha * sinAlpha;
    double cos2Alpha = 1 - sin2Alpha;
    // uSquared, A and B are the series terms that scale the distance onto the auxiliary sphere.
    double uSquared = cos2Alpha * (a * a - b * b) / (b * b);
    double A = 1 + uSquared / 16384
    * (4096 + uSquared * (-768 + uSquared * (320 - 175 * uSquared)));
    double B = uSquared / 1024 * (256 + uSquared * (-128 + uSquared * (74 - 47 * uSquared)));
    double sigma = s / (b * A), sigmaP = 2 * Math.PI;
    double cos2SigmaM = 0, sinSigma = 0, cosSigma = 0;
    // Iterates the angular distance sigma until two passes differ by at most 1e-12 radians.
    while (Math.abs(sigma - sigmaP) > 1e-12) {
      cos2SigmaM = Math.cos(2 * sigma1 + sigma);
      sinSigma = Math.sin(sigma);
      cosSigma = Math.cos(sigma);
      double deltaSigma =
          B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) -
              (B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM))));
      sigmaP = sigma; sigma = s / (b * A) + deltaSigma;
    }
    double tmp = sinU1 * sinSigma - cosU1 * cosSigma * cosAlpha1;
    double lat2 = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosAlpha1,
        (1 - f) * Math.sqrt(sin2Alpha + tmp * tmp));
    double lambda = Math.atan2(sinSigma * sinAlpha1, cosU1 * cosSigma - sinU1 * sinSigma * cosAlpha1);
    double C = f / 16 * cos2Alpha * (4 + f * (4 - 3 * cos2Alpha));
    // L is the longitude change in radians, added to lon1 after conversion to degrees.
    double L = lambda - (1 - C) * f * sinAlpha
        * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
    Location loc = new Location("gps");
    loc.setLatitude(Math.toDegrees(lat2));
    loc.setLongitude(Math.toDegrees(L) + lon1);
    return loc;
  }  

  // Look up a street address, falling back to the coordinates
  public static String lookupAddress(double lat, double lon) {
    URL mapURL;
    String streetAddress, result;
    // A failure, a non-OK status or announcement mode 3 (where parseAddress returns null) falls
    // through to "latitude, longitude" in decimal degrees from Location.convert.
    try {
      mapURL = buildGeocodeUrl(lat, lon);
      result = readUrl(mapURL);
      streetAddress = parseAddress(result);
      if (streetAddress != null) return streetAddress;
    } catch (MalformedURLException e) {
      Log.e("SOIC", "Malformed URL: " + e.getMessage());
    } catch (IOException e) {
      Log.e("SOIC", "Error reading Map server: " + e.getMessage());
    } catch (JSONException e) {
      Log.e("SOIC", "Error in JSON: " + e.getMessage());
    }
    String fallbackLatitudeNum;
    try {
      fallbackLatitudeNum = Location.convert(lat , Location.FORMAT_DEGREES); // comma decimal point
    } catch (IllegalArgumentException e) {
      fallbackLatitudeNum = Location.convert(0.0 , Location.FORMAT_DEGREES); // comma decimal point
    }
    String fallbackLongitudeNum;
    try {
      fallbackLongitudeNum = Location.convert(lon , Location.FORMAT_DEGREES); // comma decimal point
    } catch (IllegalArgumentException e) {
      fallbackLongitudeNum = Location.convert(0.0 , Location.FORMAT_DEGREES); // comma decimal point
    }
    streetAddress = fallbackLatitudeNum + ", " +  fallbackLongitudeNum;
    return streetAddress;
  }  

  // Fetch the URL content as a String
  public static String readUrl(URL url) throws IOException {
    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
    urlConnection.setConnectTimeout(3000); // ms
    urlConnection.setReadTimeout(3000); // ms
    urlConnection.setUseCaches(false);
    urlConnection.setDoInput(true);
    urlConnection.setDoOutput(false);
    // getInputStream throws IOException for failed connections and error responses, and it reaches
    // the caller.
    InputStream is = urlConnection.getInputStream();
    StringBuilder sb = new StringBuilder();
    try {
      if (is!= null) {
        BufferedReader r = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        String line;
        while ((line = r.readLine()) != null) {
          // Each line is re-terminated with a newline, so the result ends with one whenever
          // anything was read.
          sb.append(line).append('\n');
        }
      }
    } finally {
      is.close();
      urlConnection.disconnect();
    }
    String result = sb.toString();
    return result;
  }  

  // Base address of the geocoding web service; the system property vOICe.geocoder points it at
  // another server, such as the stand-in stubs/geocoder/GeocodeServer on this machine.
  public static String geocodeBase = System.getProperty("vOICe.geocoder", "https://maps.googleapis.com/maps/api/");

  public static URL buildGeocodeUrl(double lat, double lon) throws MalformedURLException {
    // Double concatenation does not depend on the locale, so the coordinates always use a dot:
    // 51.5 and -0.12 give latlng=51.5,-0.12.
    String coordinatesParam = "latlng=" + lat + "," + lon;
    String sensorFlag = "true";
    URL url = new URL(geocodeBase +
        "geocode/json?" + coordinatesParam +
        "&sensor=" + sensorFlag);
    return url;
  }

  public static String parseAddress(String jsonText) throws JSONException {
    if (The_vOICe.announcementMode == 3)
      return null; // speak coordinates instead
    JSONObject json = new JSONObject(jsonText);
    String status = json.getString("status");
    if (status.equals("OK")) {
      JSONArray results = json.getJSONArray("results");
      // Only the first result is read; an empty results array makes getJSONObject(0) throw
      // JSONException, which lookupAddress turns into the coordinate fallback.
      JSONObject address = results.getJSONObject(0);
      String fullAddress = address.getString("formatted_address");
      // "St," is replaced before "St.", both as plain text, so "12 Main St, Springfield" gives "12
      // Main Street, Springfield". The later patterns need word boundaries, so "Drake" keeps its
      // "Dr".
      String streetAddress = fullAddress;
      // expand common street abbreviations, as whole words only:
      streetAddress = streetAddress.replace("St,", "Street,");
      streetAddress = streetAddress.replace("St.", "Street");
      streetAddress = streetAddress.replaceAll("\\bRd\\b", "Road");
      streetAddress = streetAddress.replaceAll("\\bFwy\\b", "Freeway");
      streetAddress = streetAddress.replaceAll("\\bPkwy\\b", "Parkway");
      streetAddress = streetAddress.replaceAll("\\bBlvd\\b", "Boulevard");
      streetAddress = streetAddress.replaceAll("\\bExpy\\b", "Expressway");
      streetAddress = streetAddress.replaceAll("\\bAve\\b", "Avenue");
      streetAddress = streetAddress.replaceAll("\\bDr\\b", "Drive");
      return streetAddress;
    }
    return null;
  }

}
