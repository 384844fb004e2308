package com.norsanor.xiaokaihua;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * What the real Qiniu SDK (OkHttp 3.2, happy-dns) needs from the host under Robolectric, as a phone gives it.
 * Registered with their packages in robolectric.properties.
 */
public final class QiniuShadows {

    private QiniuShadows() {
    }

    /**
     * OkHttp 3.2 takes Robolectric for Android and looks for the trust manager inside Android's own conscrypt socket
     * factory, which Robolectric replaces: it gets the JVM's (the upload is plain HTTP).
     */
    @Implements(className = "okhttp3.internal.Platform$Android", isInAndroidSdk = false)
    public static class OkHttpAndroidPlatform {
        @Implementation
        public X509TrustManager trustManager(SSLSocketFactory factory) throws GeneralSecurityException {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore gives the JVM's default trust store.
            trust.init((KeyStore) null);
            // The default factory yields one X509 trust manager; the factory argument is not used.
            return (X509TrustManager) trust.getTrustManagers()[0];
        }
    }

    /** happy-dns reads the device's own address through a UDP route to 114.114.114.114, which a test host may lack. */
    @Implements(className = "com.qiniu.android.dns.Network", isInAndroidSdk = false)
    public static class DnsNetwork {
        @Implementation
        public static String getIp() {
            // A fixed loopback address, so nothing is sent over UDP to find the device address.
            return "127.0.0.1";
        }
    }
}
