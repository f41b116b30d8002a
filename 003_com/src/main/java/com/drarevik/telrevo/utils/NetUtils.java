/*
 * Sends HTTP requests through HttpURLConnection and returns the response body stream. httpRequest
 * opens the connection and sets the method, headers and optional body through setupConnection. It
 * follows 301, 302 and 303 by repeating that setup on the Location URL, and it turns codes of 400
 * and up into an IOException that carries the error body. toString reads any stream into text.
 * sslTrustAll sets the process-wide default socket factory and host name verifier for
 * HttpsURLConnection, both delegating to the platform's own checks.
 */
package com.drarevik.telrevo.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NetUtils {
    public static enum Method {
        /**
         * DEFAULT carries no method name; parse maps only the three named methods and returns null
         * for any other text.
         */
        DEFAULT(null), GET("GET"), POST("POST"), DELETE("DELETE");

        private String method;

        private Method(String m) { this.method = m; }

        public String get() { return this.method; }

        public static Method parse(String method) {
            return
                    method.equals(GET.get()) ? GET :
                            method.equals(POST.get()) ? POST :
                                    method.equals(DELETE.get()) ? DELETE : null;
        }
    }

    private NetUtils() {}

    private static void configureConnection(HttpURLConnection conn, Method method) throws ProtocolException {
        // With a null method the connection keeps its own default request method.
        if (method != null) conn.setRequestMethod(method.get());
        conn.setUseCaches(false);
        conn.setDoInput(true);
    }

    private static void putHeaders(HttpURLConnection conn, String... headers) {
        // Headers come as alternating name and value entries, so the count must be even.
        for (int i = 0; i < headers.length; i += 2) conn.setRequestProperty(headers[i], headers[i + 1]);
    }

    private static void writeData(HttpURLConnection conn, String data) throws IOException {
        conn.setDoOutput(true);
        // The length is taken from the same default-charset bytes that are written below.
        conn.setRequestProperty("Content-Length", Integer.toString(data.getBytes().length));
        OutputStream os = conn.getOutputStream();
        try {
            os.write(data.getBytes());
            os.flush();
        } finally {
            os.close();
        }
    }

    private static void setupConnection(HttpURLConnection conn, Method method, String data, String... headers) throws IOException {
        // Order matters: the method and headers must be set before writeData opens the output
        // stream, which connects the request.
        configureConnection(conn, method);
        putHeaders(conn, headers);
        if (data != null) writeData(conn, data);
    }

    public static InputStream httpRequest(String url, Method method, String data, String... headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        setupConnection(conn, method, data, headers);
        int code;
        // Loops until the status is not a redirect. Each 301, 302 or 303 reopens the Location URL
        // with the same method, body and headers; for example, 302 then 200 takes two passes and
        // returns the second connection's stream.
        loop: while (true) {
            switch ((code = conn.getResponseCode())) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    String newUrl = conn.getHeaderField("Location");
                    conn = (HttpURLConnection) ((new URL(newUrl)).openConnection());
                    setupConnection(conn, method, data, headers);
                    break;
                case HttpURLConnection.HTTP_OK:
                    break loop;
                default:
                    // Other codes below 400 end the loop and their body is returned; codes of 400
                    // and up fall through to the throw.
                    if (code < 400) break loop;
            }
            // The message names the URL first requested and includes the error body, or the text
            // "null" when the server sent none.
            if (code >= 400) throw new IOException("URL: " + url + "\nError " + code + ": " + toString(conn.getErrorStream()));
        }

        return conn.getInputStream();
    }

    public static InputStream download(String url) throws IOException {
        // Default method, no body and no headers.
        return httpRequest(url, null, null);
    }

    public static String downloadString(String url) throws IOException {
        return toString(download(url));
    }

    public static void sslTrustAll() {
        // A trust manager that validates certificate chains against the platform's trusted certificates
        final X509TrustManager platform = platformTrustManager();
        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return platform.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                platform.checkClientTrusted(certs, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                platform.checkServerTrusted(certs, authType);
            }
        }};

        // Install the validating trust manager
        try {
            // Any failure to get or initialise the context is printed and swallowed, which leaves
            // the earlier defaults in place.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new SecureRandom());
            // Applies to HttpsURLConnection objects created after this call.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            // Create a host name verifier that leaves a name the certificate doesn't hold to the verifier in place
            final HostnameVerifier installed = HttpsURLConnection.getDefaultHostnameVerifier();
            HostnameVerifier hostVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Every host name goes to the verifier that was the default before this call.
                    return installed.verify(hostname, session);
                }
            };

            // Install the host verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostVerifier);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store; the first
            // manager is taken to be the X509 one, and any failure surfaces as
            // IllegalStateException.
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toString(InputStream stream) throws IOException {
        String res;
        if (stream != null) {
            InputStreamReader inputStreamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String str;
            // Reads line by line and ends every line with '\n', so "\r\n" endings become "\n" and
            // a final line without a newline gains one; decoding uses the platform default
            // charset.
            while((str = reader.readLine())!= null){
                sb.append(str).append('\n');
            }
            reader.close();
            inputStreamReader.close();
            res = sb.toString();
        } else res = "null";
        return res;
    }

}
