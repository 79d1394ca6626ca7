/*
 * Wraps the system's default X509 trust manager and forwards all three checks to it, so each check
 * throws exactly when the platform's own check would.
 */
package vOICe.vOICe;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a certificate chain only where the platform's own trust manager does, as
 * PlatformHostnameVerifier checks the host name with the platform's verifier.
 */
public final class PlatformTrustManager implements X509TrustManager
{
   private final X509TrustManager platform;

   public PlatformTrustManager() throws GeneralSecurityException
   {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the system's default set of trusted certificates.
      factory.init((KeyStore) null);
      // The first manager is cast to X509TrustManager, and any other type throws
      // ClassCastException from this constructor. A failed factory lookup throws
      // GeneralSecurityException from it instead.
      platform = (X509TrustManager) factory.getTrustManagers()[0];
   }

   @Override
   public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
   {
      platform.checkClientTrusted(chain, authType);
   }

   @Override
   public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
   {
      platform.checkServerTrusted(chain, authType);
   }

   @Override
   public final X509Certificate[] getAcceptedIssuers()
   {
      return platform.getAcceptedIssuers();
   }
}
