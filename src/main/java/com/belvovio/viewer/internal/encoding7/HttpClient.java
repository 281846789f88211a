/*
 * Sends HTTPS requests built from a base URL, a resource path and query parameters. An optional
 * DateTime handler can add headers, POST and PUT bodies are written as UTF-8, and the response
 * body comes back as one string. Status codes other than 200, 201 and 202, and I/O failures,
 * become ServiceException with the status or an internal code. create also stores the newest
 * client in a static field.
 */
package com.belvovio.viewer.internal.encoding7;

import com.belvovio.viewer.logging.InternalLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

class HttpClient {

    /**
     * request compares against these with equals. A method matching none of them calls no
     * setRequestMethod, so HttpURLConnection's default GET applies.
     */
    protected static String METHOD_POST = "POST";

    protected static String METHOD_GET = "GET";

    protected static String METHOD_PUT = "PUT";

    protected static String METHOD_DELETE = "DELETE";

    /**
     * Static, so setVerify on any client changes it for all.
     */
    private static boolean verifyEnabled;

    private static HttpClient instance = null;

    private String baseUrl = null;

    private DateTime handler = null;

    /**
     * On GeneralSecurityException this logs and returns null, and request then fails at
     * getSocketFactory. That failure lands in the generic catch as code 999.
     */
    private static SSLContext createSslContext() {

        SSLContext context = null;
        try {
            context = SSLContext.getInstance("SSL");
            // Default trust managers validate the server certificate chain
            context.init(null, null, null);
        } catch (GeneralSecurityException e) {
            InternalLogger.warning(e, "5f12b34f567e");
        }

        return context;
    }

    /**
     * A single trailing slash is removed, so "base/api/" becomes "base/api". A null or empty
     * basePath leaves baseUrl null, and request then throws code 1005.
     */
    public static HttpClient create(DateTime dateTime, String basePath, boolean verify) {
        HttpClient client = new HttpClient();
        client.setHandler(dateTime);

        if (basePath != null && basePath.length() > 0) {
            if (basePath.endsWith("/")) {
                basePath = basePath.substring(0, basePath.length() - 1);
            }

            client.setBaseUrl(basePath);
        }

        client.setVerify(verify);
        instance = client;
        return client;
    }

    public static String encodeParam(String param) {
        if (param == null) {
            param = "";
        }

        // encode returns its input unchanged, so no percent-escaping is applied; a null Long in
        // encodeLong throws NullPointerException.
        return encode(param);
    }

    public static String encodeLong(Long param) {
        return encode(param.toString());
    }

    private static String encode(String param) {
        return param;
    }

    private void setHandler(DateTime dateTime) {
        this.handler = dateTime;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String request(String resourcePath, String method, Map<String, String> queryParams, String postData,
                          Map<String, String> headerParams) throws ServiceException, IOException {

        HttpsURLConnection httpURLConnection = null;


        // The exception carries the missing base URL as its only parameter.
        if (getBaseUrl() == null || getBaseUrl().length() == 0) {
            throw new ServiceException(1005, new String[]{getBaseUrl()});
        }

        StringBuilder url = new StringBuilder(getBaseUrl()).append(resourcePath);


        // The first key gets "?" and the rest "&". Pairs go in as they are, in the map's iteration
        // order, so {a=1,b=2} gives path?a=1&b=2. resourcePath must not already contain a query
        // string.
        if (queryParams.keySet().size() > 0) {
            int index = 0;
            Iterator<String> keyIter = queryParams.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String delim = "&";
                if (index == 0) {
                    delim = "?";
                }

                url.append(delim).append(key).append("=").append(queryParams.get(key));

                index++;
            }
        }

        // Header map: for GET the handler fills it from the full URL, and for POST and PUT
        // writeBody fills it from the body.
        Map<String,String> dt = new HashMap<>();
        if(method.equals(HttpClient.METHOD_GET)) {
            if (handler != null) {
                handler.fillHeaders(url, dt);
            }
        }

        URL resourceURI = null;
        // A malformed URL becomes ServiceException code 0; it is thrown before the main try, so no
        // other catch wraps it.
        try{
            resourceURI = new URL(url.toString());
        }catch (Exception ex){
            InternalLogger.warning(ex, "55effed7d89d");
            throw new ServiceException(0, "",ex );
        }

        try {

            InternalLogger.debug("resourceURI: " + resourceURI );
            // A non-HTTPS URL fails this cast, which the generic catch turns into code 999.
            httpURLConnection = (HttpsURLConnection)resourceURI.openConnection();
            httpURLConnection.setSSLSocketFactory(createSslContext().getSocketFactory());
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setRequestProperty("Content-Type", "application/xml");

            if (method.equals(METHOD_GET)) {
                httpURLConnection.setRequestMethod("GET");
            } else if (method.equals(METHOD_POST)) {
                // Headers must be set before getOutputStream opens the connection, so writeBody
                // runs first. POST sends String.valueOf(postData), so a null body is sent as
                // "null".
                writeBody(dt, httpURLConnection, postData);

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                OutputStream oStream = httpURLConnection.getOutputStream();
                BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
                bWriter.write(String.valueOf(postData));
                bWriter.flush();
                bWriter.close();
                oStream.close();
            } else if (method.equals(METHOD_PUT)) {
                writeBody(dt, httpURLConnection, postData);

                httpURLConnection.setRequestMethod("PUT");
                httpURLConnection.setDoOutput(true);

                OutputStream oStream = httpURLConnection.getOutputStream();
                BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(oStream, StandardCharsets.UTF_8));
                // Writes postData directly, so a null body throws NullPointerException, which
                // becomes code 999.
                bWriter.write(postData);
                bWriter.flush();
                bWriter.close();
                oStream.close();
            } else if (method.equals(METHOD_DELETE)) {
                httpURLConnection.setRequestMethod("DELETE");
            }

            // getInputStream throws IOException for error statuses, so those go to the IOException
            // branch instead of the status check. Lines are joined without separators.
            InputStream inStream = httpURLConnection.getInputStream();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
            StringBuilder builder = new StringBuilder();
            String readLine;

            while ((readLine = bReader.readLine()) != null) {
                builder.append(readLine);
            }

            bReader.close();
            inStream.close();

            int status = httpURLConnection.getResponseCode();

            // If response code is different from these, throws an exception
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_ACCEPTED
                    && status != HttpsURLConnection.HTTP_CREATED) {
                throw new ServiceException(status, builder.toString());
            }

            return builder.toString();

        } catch(ServiceException ex) {
            InternalLogger.error(ex, "ce67a21c0e88");
            throw ex;
        } catch (IOException ex) {
            InternalLogger.error(ex, "db55e314cc97");
            // getResponseCode can itself throw IOException here, and that exception then
            // propagates. The original IOException is rethrown only when no connection was opened.
            if (httpURLConnection != null) {
                int status = httpURLConnection.getResponseCode();
                throw new ServiceException(status, "3f18ef86399d", ex);
            } else {
                throw ex;
            }

        } catch (Exception ex) {
            InternalLogger.warning(ex, "3b129e0fdf9b");
            throw new ServiceException(999, ex.getMessage());
        }
    }

    /**
     * Clears dt so no earlier headers remain, then passes the handler a copy of the body and sets
     * each resulting entry as a request header. postData must be a String, and with no handler
     * nothing is added.
     */
    private void writeBody(Map<String, String> dt, HttpsURLConnection httpsURLConnection, Object postData) {
        if (handler != null) {
            dt.clear();
            StringBuilder sig = new StringBuilder((String) postData);
            handler.fillHeaders(sig, dt);

            for(String key: dt.keySet()){
                httpsURLConnection.setRequestProperty(key, dt.get(key));
            }
        }
    }

    public void setVerify(boolean v){
        verifyEnabled = v;
    }
}
