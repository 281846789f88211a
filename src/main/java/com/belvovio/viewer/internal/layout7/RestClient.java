/*
 * Sends HTTP requests to a fixed base URL over an HttpsURLConnection and returns the response body
 * as a UTF-8 string. create normalises the base URL and stores the signer. execute builds the URL
 * with query parameters and adds signed headers for POST and PUT through applyParameters. For GET
 * it sends a time-and-nonce header, then checks that the response echoes that header and carries a
 * signature equal to the signer's own. Failures surface as RestException carrying an HTTP status
 * or an internal code.
 */
package com.belvovio.viewer.internal.layout7;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

final class RestClient {
    private String baseUrl = null;

    private DataUriEncoder signer = null;

    /**
     * Strips one trailing slash, so a base ending in /api/ becomes /api. A null or empty base
     * leaves baseUrl null, which makes every execute call fail with code 1005.
     */
    public static RestClient create(DataUriEncoder signer, String baseUrl, boolean useHttps) {
        RestClient client = new RestClient();
        client.signer = signer;

        if (baseUrl != null && baseUrl.length() > 0) {
            if ("/".equals(baseUrl.substring(baseUrl.length() - 1))) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            client.baseUrl = baseUrl;
        }

        return client;
    }

    private static String HTTP_POST = "POST";
    private static String HTTP_GET = "GET";
    private static String HTTP_PUT = "PUT";
    private static String HTTP_DELETE = "DELETE";


    /**
     * Replaces the map's contents with the headers the signer derives from the request body and
     * copies each one onto the connection; without a signer nothing is set. The body is cast, so
     * it must be a String.
     */
    private void applyParameters(Map<String, String> headers, HttpsURLConnection conn, Object oPostData)
    {
        if (this.signer == null) {
            return;
        }

        headers.clear();
        StringBuilder builder = new StringBuilder((String)oPostData);
        this.signer.appendParams(builder, headers);
        for (String key : headers.keySet()) {
            conn.setRequestProperty(key, headers.get(key));
        }
    }

    public final String execute(String strUri, String method, Map<String, String> headers, String postData) throws RestException {
        if (this.baseUrl == null || this.baseUrl.length() == 0) {
            throw new RestException(1005, this.baseUrl);
        }

        // strUri is appended as is, so it needs its own leading slash because create removed the
        // base's trailing one.
        StringBuilder strMethodUrl = new StringBuilder(this.baseUrl).append(strUri);
        // Entries of the headers map become query parameters, the first joined with ? and later
        // ones with &, without any encoding.
        if (headers.keySet().size() > 0) {
            String strSplitter = "?";
            boolean bFirst = true;
            for (String key : headers.keySet()) {
                if (bFirst) {
                    bFirst = false;
                } else {
                    strSplitter = "&";
                }

                strMethodUrl.append(strSplitter).append(key).append("=").append(headers.get(key));
            }
        }

        HashMap<String, String> dicHeaders = new HashMap<String, String>();

        // For GET the signer appends its parameters to the URL text before it is parsed.
        if (method.equals(HTTP_GET) && this.signer != null) {
            this.signer.appendParams(strMethodUrl, dicHeaders);
        }

        URL url = null;
        try {
            url = new URL(strMethodUrl.toString());
        } catch (Exception e) {
            throw new RestException(0, e.getMessage());
        }

        // The nonce combines the local time to the minute with a random UUID, and a GET response
        // must echo it exactly.
        String nonce = java.util.UUID.randomUUID().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyyhhmm");
        String time = sdf.format(Calendar.getInstance().getTime());
        String requestNonce = time + "," + nonce;

        HttpsURLConnection conn = null;

        try {
            // The cast fails for a non-HTTPS URL, and the final catch turns that into code 999.
            // The zero connect timeout set below means connecting waits indefinitely.
            conn = (HttpsURLConnection) url.openConnection();

            // Add client product version to requests
            conn.setConnectTimeout(0);
            conn.setRequestProperty("Content-Type", "application/xml");
            conn.setRequestProperty("User-agent", ProductInfo.getProductVersion());

            if (method.equals(HTTP_GET)) {
                conn.setRequestProperty("nonce", requestNonce);
                conn.setRequestMethod("GET");
            } else if (method.equals(HTTP_POST)) {
                this.applyParameters(dicHeaders, conn, postData);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            } else if (method.equals(HTTP_PUT)) {
                this.applyParameters(dicHeaders, conn, postData);
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postData);
                writer.flush();
                writer.close();
                os.close();
            } else if (method.equals(HTTP_DELETE)) {
                conn.setRequestMethod("DELETE");
            }

            // Reading the body first means a 4xx or 5xx status makes getInputStream throw
            // IOException, which is handled below with the response code. The status switch then
            // accepts only 200, 201 and 202.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteChunk = new byte[1024];
            int n;

            while ((n = is.read(byteChunk, 0, byteChunk.length)) != -1) {
                baos.write(byteChunk, 0, n);
            }
            baos.flush();
            byte[] data = baos.toByteArray();
            is.close();
            baos.close();

            int code = conn.getResponseCode();
            switch (code) {

                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_ACCEPTED:
                case HttpURLConnection.HTTP_CREATED:
                    break;
                default:
                    throw new RestException(code, new String(data, "utf8"));
            }

            String strResult = new String(data, "utf8");
            if (method.equals(HTTP_GET)) {
                String responseNonce = conn.getHeaderField("nonce");
                if (responseNonce == null || !responseNonce.equals(requestNonce)) {
                    throw new RestException(401, "not allowed");
                }

                String sign = conn.getHeaderField("signature");
                if (sign == null) {
                    throw new RestException(401, "not allowed");
                }

                byte[] bytes = strResult.getBytes("utf8");
                if (bytes == null) {
                    throw new RestException(401, "not allowed");
                }

                // The signed buffer is sized from the body, time and nonce bytes. The signer's
                // output must equal the signature header exactly, or the call fails with 401.
                byte[] nonceBytes = time.getBytes("utf8");
                byte[] noceCode = nonce.getBytes("utf8");
                byte[] signBytes = new byte[bytes.length + nonceBytes.length + noceCode.length];
                System.arraycopy(bytes, 0, signBytes, 0, bytes.length);
                System.arraycopy(nonceBytes, 0, signBytes, 0, nonceBytes.length);
                System.arraycopy(noceCode, 0, signBytes, 0, noceCode.length);
                String base64Data = this.signer.sign(signBytes);
                if (!base64Data.equals(sign)) {
                    throw new RestException(401, "not allowed");
                }
            }

            return strResult;
        } catch (RestException tf) {
            throw tf;
        } catch (IOException e) {
            if (conn != null) {
                try {
                    int code = conn.getResponseCode();
                    throw new RestException(code, e.getMessage());
                } catch (IOException ee) {
                    throw new IllegalStateException(e.getMessage() + "\r\n" + ee.getMessage());
                }
            } else {
                throw new IllegalStateException(e.getMessage());
            }
        } catch (Exception e2) {
            throw new RestException(999, e2.getMessage());
        }
    }

    public static String longToString(Long value) {
        return value.toString();
    }

    public static String nullToEmpty(String string) {
        String valueToWrite = string;
        if (string == null) {
            valueToWrite = "";
        }
        return valueToWrite;
    }

}
