package vOICe.vOICe;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate chain, like AcceptAllHostnameVerifier trusts every host name, so an IP
 * camera with a self-signed certificate can be read.
 */
public final class AcceptAllTrustManager implements X509TrustManager
{
   @Override
   public final void checkClientTrusted(X509Certificate[] chain, String authType) {}

   @Override
   public final void checkServerTrusted(X509Certificate[] chain, String authType) {}

   @Override
   public final X509Certificate[] getAcceptedIssuers()
   {
      return new X509Certificate[0];
   }
}
