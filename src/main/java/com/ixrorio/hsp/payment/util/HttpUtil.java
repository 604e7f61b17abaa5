/*
 * Performs one blocking HTTP request per call and returns the response body as a string. Each
 * execute overload fills in defaults and delegates to requestHttpClient. That method builds a
 * fresh client (an HTTPS one when sslYn is set), builds the request with getHttpMethod, accepts
 * only status 200, reads the body, and then shuts down the client's connection manager. Any
 * failure, including a non-200 status, is logged and turned into a null return, so null means the
 * caller got no usable body. EasyX509TrustManager supplies the certificate checks for the HTTPS
 * client.
 */
package com.ixrorio.hsp.payment.util;

import com.ixrorio.nomad.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http4.HttpEntity;
import org.apache.http4.HttpException;
import org.apache.http4.HttpResponse;
import org.apache.http4.HttpStatus;
import org.apache.http4.NameValuePair;
import org.apache.http4.client.HttpClient;
import org.apache.http4.client.entity.UrlEncodedFormEntity;
import org.apache.http4.client.methods.HttpDelete;
import org.apache.http4.client.methods.HttpGet;
import org.apache.http4.client.methods.HttpPost;
import org.apache.http4.client.methods.HttpPut;
import org.apache.http4.client.methods.HttpRequestBase;
import org.apache.http4.conn.ClientConnectionManager;
import org.apache.http4.conn.scheme.Scheme;
import org.apache.http4.conn.scheme.SchemeRegistry;
import org.apache.http4.conn.ssl.SSLSocketFactory;
import org.apache.http4.entity.StringEntity;
import org.apache.http4.impl.client.DefaultHttpClient;
import org.apache.http4.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http4.params.BasicHttpParams;
import org.apache.http4.params.HttpConnectionParams;
import org.apache.http4.params.HttpParams;

public class HttpUtil {
	
	private static final String TAG = "HttpUtil";
    /**
     * Both default timeouts are 15 * 1000 = 15000 milliseconds, used when a caller gives none.
     */
    private static final int CONNECTION_TIMEOUT_MILLISEC = 15 * 1000;
    private static final int SOCKET_TIMEOUT_MILLISEC     = 15 * 1000;
    
    public static enum Method {
    	GET, POST, PUT, DELETE
    }
    
    /**
     * A plain GET with the 15-second defaults and the non-TLS client.
     */
    public static String execute( String url ) {
    	return HttpUtil.requestHttpClient(url, Method.GET, null, null, CONNECTION_TIMEOUT_MILLISEC, SOCKET_TIMEOUT_MILLISEC, false );
    }

    /**
     * The single timeout is applied to both connecting and reading.
     */
    public static String execute( String url, int timeout ) {
    	return HttpUtil.requestHttpClient(url, Method.GET, null, null, timeout, timeout, false);
    }

    public static String execute( String url, boolean sslYn ) {
    	return HttpUtil.requestHttpClient(url, Method.GET, null, null, CONNECTION_TIMEOUT_MILLISEC, SOCKET_TIMEOUT_MILLISEC, sslYn);
    }

    /**
     * requestData and jsonMessage are used only for POST and PUT; GET and DELETE ignore them.
     */
    public static String execute( String url, Method method, List<NameValuePair> requestData, String jsonMessage, boolean sslYn ) {
    	return HttpUtil.requestHttpClient(url, method, requestData, jsonMessage, CONNECTION_TIMEOUT_MILLISEC, SOCKET_TIMEOUT_MILLISEC, sslYn);
    }
    
    public static String execute( String url, Method method, List<NameValuePair> requestData, String jsonMessage, int connection_timeout, int socket_timeout, boolean sslYn ) {
    	return HttpUtil.requestHttpClient(url, method, requestData, jsonMessage, connection_timeout, socket_timeout, sslYn);
    }
	
	
    /**
     * Returns the body only on status 200. A 200 response without an entity also yields null, the
     * same as a failure.
     */
    private static String requestHttpClient( String url, Method method, List<NameValuePair> requestData, String jsonMessage, int connection_timeout, int socket_timeout, boolean sslYn ) {
        
    	HttpClient httpClient = null;
        InputStream entityStream = null;
        String responseMessage = null;
    	
        try {
            httpClient = getDefaultHttpClient( connection_timeout, socket_timeout );
            if ( sslYn ) {
            	// With sslYn set, the default client is replaced by the TLS client, which uses the
            	// same timeouts.
            	httpClient = getSslHttpClient(url, connection_timeout, socket_timeout);
            }
            HttpRequestBase httpMethod = getHttpMethod( url, method, requestData, jsonMessage );
            
            HttpResponse response = httpClient.execute( httpMethod );
            
            int statusCode = response.getStatusLine().getStatusCode();
            Log.d(TAG, "Status:[" + statusCode + "]");

            // Any non-200 status is thrown as an HttpException carrying the code, for example
            // "404", and ends in the null return below.
            if ( statusCode != HttpStatus.SC_OK ) {
                throw new HttpException(String.valueOf(statusCode));
            }

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                entityStream = entity.getContent();
                
                responseMessage = SimpleStringUtil.toString(entityStream);
                Log.d(TAG, "Result of convertion: ["+ responseMessage+ "]");
            }
        } catch( Exception e ) {
            Log.e(TAG, "Http request error.", e);
            return null;
        } finally {
            // Runs on success and on failure alike. It closes the body stream and shuts down the
            // connection manager, so no client is reused across calls.
            try {
                if ( entityStream != null ) {
                    entityStream.close();
                }
                if ( httpClient != null ) {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch( IOException e ) {
            	Log.e(TAG, "Fail to close the objects", e);
            }
        }
        return responseMessage;
    }
    
    /**
     * Builds a fresh client per call, with the connect and read timeouts applied through
     * BasicHttpParams.
     */
    private static HttpClient getDefaultHttpClient( int connection_timeout, int socket_timeout ) {
    	HttpParams httpParameters = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParameters, connection_timeout);
    	HttpConnectionParams.setSoTimeout(httpParameters, socket_timeout);
    	
        return new DefaultHttpClient(httpParameters);
    }
    
    private static HttpClient getSslHttpClient( String url, int connection_timeout, int socket_timeout ) throws Exception {
    	HttpParams httpParameters = new BasicHttpParams();
    	HttpConnectionParams.setConnectionTimeout(httpParameters, connection_timeout);
    	HttpConnectionParams.setSoTimeout(httpParameters, socket_timeout);
    	
        // A null keystore makes TrustManagerFactory.init use the platform's default trust store.
        KeyStore trustStore  = null;
        SSLSocketFactory ssf = null;
        
        TrustManager easyTrustManager = new EasyX509TrustManager(trustStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The TLS context uses the delegating trust manager and supplies no key managers, so no
        // client certificate is offered.
        sslContext.init(null, new TrustManager[] { easyTrustManager }, null);
        
        // Host names are matched against the server certificate with the library's
        // browser-compatible verifier.
        ssf = new SSLSocketFactory(sslContext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        
        // This client's registry holds only an https scheme, on port 443.
        Scheme httpsScheme = new Scheme("https", 443, ssf);
        SchemeRegistry globalRegistry = new SchemeRegistry();
        globalRegistry.register(httpsScheme);
        ClientConnectionManager connManager = new ThreadSafeClientConnManager(globalRegistry);
    	
        return new DefaultHttpClient(connManager, httpParameters);
    }
 
    
    /**
     * POST and PUT first attach a UTF-8 form body from requestData, then a UTF-8 string body when
     * jsonMessage is set. Because setEntity replaces the earlier entity, the JSON body is the one
     * sent when both are given.
     */
    private static HttpRequestBase getHttpMethod( String url, Method method, List<NameValuePair> requestData, String jsonMessage ) throws Exception {
    	HttpRequestBase httpMethod = null;
    	
    	switch( method ) {
    	case GET:
    		httpMethod = new HttpGet(url);
    		break;
    	case POST:
    		httpMethod = new HttpPost(url);
    		if ( requestData != null ) {
    			((HttpPost)httpMethod).setEntity(new UrlEncodedFormEntity(requestData, "UTF-8"));
    		}
    		if ( jsonMessage != null ) {
    			((HttpPost)httpMethod).setEntity(new StringEntity(jsonMessage, "UTF-8"));
    		}
    		break;
    	case PUT:
    		httpMethod = new HttpPut(url);
    		if ( requestData != null ) {
    			((HttpPut)httpMethod).setEntity(new UrlEncodedFormEntity(requestData, "UTF-8"));
    		}
    		if ( jsonMessage != null ) {
    			((HttpPut)httpMethod).setEntity(new StringEntity(jsonMessage, "UTF-8"));
    		}
    		break;
    	case DELETE:
    		httpMethod = new HttpDelete(url);
    		break;
    	default:
    		break;
    	}
    	
    	return httpMethod;
    }

    /**
     * Wraps the first trust manager produced by the default TrustManagerFactory and forwards every
     * check to it unchanged.
     */
    private static class EasyX509TrustManager implements X509TrustManager {

        private X509TrustManager standardTrustManager = null;

        /**
         * Constructor for EasyX509TrustManager.
         * 
         * @throws KeyStoreException
         * @throws NoSuchAlgorithmException
         * */
        public EasyX509TrustManager( KeyStore keystore ) throws NoSuchAlgorithmException, KeyStoreException {
            super();

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            factory.init(keystore);
            TrustManager[] trustmanagers = factory.getTrustManagers();
            // An empty result from the factory is reported as NoSuchAlgorithmException. That
            // exception ends the HTTPS request in requestHttpClient's null return.
            if ( trustmanagers.length == 0 ) {
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            this.standardTrustManager = (X509TrustManager)trustmanagers[0];
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[], String authType)
         */
        public void checkClientTrusted( X509Certificate[] certificates, String authType ) throws CertificateException {
            standardTrustManager.checkClientTrusted(certificates, authType);
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[], String authType)
         */
        public void checkServerTrusted( X509Certificate[] certificates, String authType ) throws CertificateException {
            standardTrustManager.checkServerTrusted(certificates, authType);
        }

        /**
         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
         */
        public X509Certificate[] getAcceptedIssuers() {
            return standardTrustManager.getAcceptedIssuers();
        }
    }
}
