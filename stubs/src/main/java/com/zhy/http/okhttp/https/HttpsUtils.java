// Stand-in written for this project for the okhttputils library (com.zhy.http.okhttp): SSL socket factory trusting given certificates.
package com.zhy.http.okhttp.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {
	public static class SSLParams {
		public SSLSocketFactory sSLSocketFactory;
		public X509TrustManager trustManager;
	}

	/**
	 * certificates：信任的证书（为 null 时用系统默认信任）；bksFile/password：客户端证书，可为 null。
	 * 证书或密钥有误时抛出 IOException。
	 */
	public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) throws IOException {
		try {
			SSLParams sslParams = new SSLParams();
			// A null certificates array falls back to the platform's default trust store in this
			// stub, whereas okhttputils uses a trust manager that accepts any server certificate.
			sslParams.trustManager = chooseTrustManager(prepareTrustManager(certificates));
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(prepareKeyManager(bksFile, password), new TrustManager[]{sslParams.trustManager}, null);
			sslParams.sSLSocketFactory = sslContext.getSocketFactory();
			return sslParams;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static TrustManager[] prepareTrustManager(InputStream[] certificates) throws GeneralSecurityException, IOException {
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		if (certificates == null) {
			trustManagerFactory.init((KeyStore) null);
			return trustManagerFactory.getTrustManagers();
		}
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStore.load(null);
		int index = 0;
		for (InputStream certificate : certificates) {
			try {
				Certificate cert = certificateFactory.generateCertificate(certificate);
				keyStore.setCertificateEntry(Integer.toString(index++), cert);
			} finally {
				if (certificate != null) {
					certificate.close();
				}
			}
		}
		trustManagerFactory.init(keyStore);
		return trustManagerFactory.getTrustManagers();
	}

	private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws GeneralSecurityException, IOException {
		if (bksFile == null || password == null) {
			return null;
		}
		KeyStore clientKeyStore = KeyStore.getInstance("BKS");
		clientKeyStore.load(bksFile, password.toCharArray());
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(clientKeyStore, password.toCharArray());
		return keyManagerFactory.getKeyManagers();
	}

	private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) throws GeneralSecurityException {
		for (TrustManager trustManager : trustManagers) {
			if (trustManager instanceof X509TrustManager) {
				return (X509TrustManager) trustManager;
			}
		}
		throw new GeneralSecurityException("no X509TrustManager");
	}
}
