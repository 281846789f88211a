/*
 * Builds and sends HTTPS requests to a base URL fixed by create, and returns the response body as
 * a UTF-8 string. For GET it sends a nonce header made from the current time and a random UUID. It
 * accepts the reply only if the server echoes that nonce and sends a signature header matching the
 * signer's encoding. For POST and PUT the signer derives headers from the body before the body is
 * written. Failures surface as ApiException, carrying an HTTP status or an internal code, or as
 * IllegalStateException.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class ApiClient {

    /**
     * Null until create receives a non-empty base path; while null, sendRequest refuses to run
     * with code 1005.
     */
    private String baseUrl = null;
    private ContentBuilder signer = null;
    /**
     * Static, so every ApiClient shares the value last written by setUseSignature.
     */
    private static boolean signatureEnabled;
    private static ApiClient instance = null;
    /**
     * These method names are compared with equals in sendRequest, so callers must pass exactly
     * these upper-case strings.
     */
    protected static String postMethod = "POST";
    protected static String getMethod = "GET";
    protected static String putMethod = "PUT";
    protected static String deleteMethod = "DELETE";

    public static ApiClient create(ContentBuilder cb, String basePath, boolean UseSignature) {
        ApiClient result = new ApiClient();
        result.setSigner(cb);
        if (basePath != null && basePath.length() > 0) {
            if ("/".equals(basePath.substring(basePath.length() - 1))) {
                basePath = basePath.substring(0, basePath.length() - 1);
            }
            result.setBaseUrl(basePath);
        }
        result.setUseSignature(UseSignature);
        instance = result;
        return instance;
    }

    private void setSigner(ContentBuilder signer) {
        this.signer = signer;
    }

    private String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String sendRequest(String path, String method, Map<String, String> queryParams, String body, Map<String, String> headerParams) throws ApiException {

        if (getBaseUrl() == null || getBaseUrl().length() == 0) {
            throw new ApiException(1005, new String[]{getBaseUrl()});
        }

        StringBuilder b = new StringBuilder(getBaseUrl()).append(path);

        // Needs a non-null map. Pairs follow the map's iteration order; only the first gets "?"
        // and the rest get "&", so {a=1, b=2} yields path?a=1&b=2.
        if (queryParams.keySet().size() > 0) {
            boolean first = true;
            String prefix = "?";
            for (String key : queryParams.keySet()) {
                if (first) {
                    first = false;
                } else {
                    prefix = "&";
                }

                b.append(prefix).append(key).append("=").append(queryParams.get(key));
            }
        }

        Map<String, String> headers = new HashMap<String, String>();
        // Only GET lets the signer work on the URL builder and header map before the URL is
        // parsed, so whatever it appends to the builder becomes part of the request URL.
        if (method.equals(getMethod) && this.signer != null) {
            this.signer.appendParams(b, headers);
        }

        URL url = null;
        // A malformed URL becomes an ApiException with code 0.
        try {
            url = new URL(b.toString());
        } catch (Exception ex) {
            throw new ApiException(0, ex.getMessage());
        }
        HttpsURLConnection conn = null;
        // gs and sbdt are kept separately because the GET check after the response reuses them;
        // the pattern MMddyyhhmm uses a 12-hour clock.
        String gs = java.util.UUID.randomUUID().toString();
        String sbdt = new java.text.SimpleDateFormat("MMddyyhhmm").format(java.util.Calendar.getInstance().getTime());
        String nonce = sbdt + "," + gs;

        try {

            // The cast needs an https URL; any other scheme fails here with ClassCastException,
            // which the final catch turns into code 999.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setConnectTimeout(0);

            conn.setRequestProperty("Content-Type", "application/xml");
            conn.setRequestProperty("User-agent", UserAgent.getValue());
            String curVal;
            // Any other method string sets no method, which leaves the connection's default of
            // GET, sends no nonce and skips the response checks below.
            if (method.equals(this.getMethod)) {
                conn.setRequestProperty("nonce", nonce);
                conn.setRequestMethod("GET");
            } else if (method.equals(this.postMethod)) {
                curVal = body;
                // Headers must be set before getOutputStream connects the request, because
                // HttpURLConnection rejects request properties after that.
                applyHeaders(headers, conn, curVal);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(curVal);
                writer.flush();
                writer.close();
                os.close();
            } else if (method.equals(this.putMethod)) {
                curVal = body;
                applyHeaders(headers, conn, curVal);
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(curVal);
                writer.flush();
                writer.close();
                os.close();
            } else if (method.equals(this.deleteMethod)) {
                conn.setRequestMethod("DELETE");
            }

            // HttpURLConnection throws IOException here for error statuses such as 404, so those
            // reach the IOException handler rather than the status check below.
            InputStream hs = conn.getInputStream();
            ByteArrayOutputStream cs = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = hs.read(buff, 0, buff.length)) != -1) {
                cs.write(buff, 0, len);
            }
            cs.flush();
            byte[] rawResponse = cs.toByteArray();
            hs.close();
            cs.close();
            int statusCode = conn.getResponseCode();

            // A response that gets this far with any status other than 200, 201 or 202, such as
            // 204, is reported with that status and the body as the message.
            if (statusCode != HttpURLConnection.HTTP_OK
                    && statusCode != HttpURLConnection.HTTP_ACCEPTED
                    && statusCode != HttpURLConnection.HTTP_CREATED) {
                throw new ApiException(statusCode, new String(rawResponse, "utf8"));
            }

            String result = new String(rawResponse, "utf8");

            // The reply must echo the exact nonce that was sent and carry a signature header; a
            // missing or mismatched value gives 401 "not allowed", as does a null signer.
            if (method.equals(getMethod)) {
                String retNonce;
                retNonce = conn.getHeaderField("nonce");
                if (retNonce == null || !retNonce.equals(nonce)) {
                    throw new ApiException(401, "not allowed");
                }

                String content_hash;
                content_hash = conn.getHeaderField("signature");
                if (content_hash == null) {
                    throw new ApiException(401, "not allowed");
                }

                byte[] messBytes = result.getBytes("utf8");
                if (messBytes == null) {
                    throw new ApiException(401, "not allowed");
                }
                byte[] sbdtBytes = sbdt.getBytes("utf8");
                byte[] gsBytes = gs.getBytes("utf8");
                byte[] est = new byte[messBytes.length + sbdtBytes.length + gsBytes.length];
                System.arraycopy(messBytes, 0, est, 0, messBytes.length);
                System.arraycopy(sbdtBytes, 0, est, 0, sbdtBytes.length);
                System.arraycopy(gsBytes, 0, est, 0, gsBytes.length);
                if (signer == null) {
                    throw new ApiException(401, "not allowed");
                }
                if (!signer.encodeBytes(est).equals(content_hash)) {
                    throw new ApiException(401, "not allowed");
                }
            }

            return result;
        } catch (ApiException ex) {
            throw ex;
        } catch (IOException ex) {
            // Once a connection exists, the status code is read again; if even that read fails,
            // both messages are joined in an IllegalStateException.
            if (conn != null) {
                try {
                    int statusCode = conn.getResponseCode();
                    throw new ApiException(statusCode, ex.getMessage());
                } catch (IOException dex) {
                    throw new IllegalStateException(ex.getMessage() + "\r\n" + dex.getMessage());
                }
            } else {
                throw new IllegalStateException(ex.getMessage());
            }
        } catch (Exception ex) {
            throw new ApiException(999, ex.getMessage());
        }
    }

    /**
     * With no signer, no headers are set. Otherwise the map is cleared, refilled by the signer
     * from the body text, and each entry becomes a request property; body must be a String or the
     * cast fails.
     */
    private void applyHeaders(Map<String, String> headers, HttpsURLConnection conn, Object body) {
        if (this.signer != null) {
            headers.clear();
            this.signer.appendParams(new StringBuilder((String) body), headers);
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * Null maps to an empty string; any other value is returned as it is.
     */
    public static String nullToEmpty(String value) {
        return identity(value == null ? "" : value);
    }

    /**
     * A null value throws NullPointerException from toString.
     */
    public static String longToString(Long value) {
        return identity(value.toString());
    }

    private static String identity(String value) {
        return value;
    }

    public void setUseSignature(boolean UseSignature) {
        this.signatureEnabled = UseSignature;
    }
}
