/*
 * Host name check for HTTPS connections. It logs each host and then defers to HttpsURLConnection's
 * default verifier, so its answer is always the platform's.
 */
package vOICe.vOICe;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier 
{
   // Approves a host name only where the platform's own verifier does
   @Override
   public final boolean verify(String hostName, SSLSession session) 
   {
      Log.i("SOIC", "Checking certificate for " + hostName);
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
   }
}
