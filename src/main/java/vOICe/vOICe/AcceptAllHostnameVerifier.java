package vOICe.vOICe;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class AcceptAllHostnameVerifier implements HostnameVerifier 
{
   @Override
   public final boolean verify(String hostName, SSLSession session) 
   {
      Log.i("SOIC", "Approving certificate for " + hostName);
      return true;
   }
}
