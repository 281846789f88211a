/*
 * Builds HTTPS requests against a configured base URL and returns the response body as text.
 * create sets up a client with a signer and a base URL and also keeps it in a static field.
 * execute then appends the query parameters and lets the signer add a signature, to the URL for
 * GET or to headers for POST and PUT. It writes any body, reads the whole response and checks the
 * status. For GET it also requires the response to echo a value built from a timestamp and a
 * random UUID, and to carry a signature equal to the signer's signature over the body, timestamp
 * and UUID.
 */
package com.belvovio.viewer.internal.metered.xml;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

class ApiClient {
	private String baseUrl = null;
	private Signer signer = null;

	/**
	 * Static, so setEnabled on any instance changes the value seen by all instances.
	 */
	private static boolean enabled;
	/**
	 * Holds the client most recently built by create; each call replaces it.
	 */
	private static ApiClient current = null;

	/**
	 * execute compares its method argument to these with equals, so callers must pass a string
	 * equal to one of them for the matching branch to run.
	 */
	protected static String POST = StringDecoder.decode(new byte[]{});
	protected static String GET = StringDecoder.decode(new byte[]{});
	protected static String PUT = StringDecoder.decode(new byte[]{});
	protected static String DELETE = StringDecoder.decode(new byte[]{});
	

	/**
	 * If the last character of the base URL equals the decoded constant, only that one character
	 * is dropped. A null or empty base URL leaves the client without one, and execute then fails
	 * with code 1005.
	 */
	public static ApiClient create(Signer signer, String baseUrl, boolean enabled) {
		ApiClient clientInstance = new ApiClient();
		clientInstance.setSigner(signer);
		if (baseUrl != null && baseUrl.length() > 0) {
			if (StringDecoder.decode(new byte[]{}).equals(baseUrl.substring(baseUrl.length() - 1)))
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			clientInstance.setBaseUrl(baseUrl);
		}
		clientInstance.setEnabled(enabled);
		current = clientInstance;
		return clientInstance;
	}
	
	private void setSigner(Signer signer) {
		this.signer = signer;
	}

	private String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String execute(String apiPath, String method, Map<String, String> paramMap, String entity, Map<String, String> additionalHeaders) throws ApiException {
		// Checked on every call because the public setBaseUrl can set null or empty after create.
		String baseUrl = getBaseUrl();
		if (baseUrl == null || baseUrl.length() == 0)
			throw new ApiException(1005, baseUrl);

		StringBuilder uriString = new StringBuilder(baseUrl).append(apiPath);
		
		// paramMap must not be null, since keySet is called on it directly.
		int count = paramMap.keySet().size();
		if(count > 0) {
			// The first pair gets the separator set before the loop and every later pair gets the
			// one switched in once idx has passed 1. Keys follow the map's iteration order, and
			// values are appended as they are.
			int idx = 1;
			String sep = StringDecoder.decode(new byte[]{});
			for (String key : paramMap.keySet()) {
				if((idx++) != 1)
					sep = StringDecoder.decode(new byte[]{});
				uriString.append(sep)
				.append(key)
				.append(StringDecoder.decode(new byte[]{}))
				.append(paramMap.get(key));
			}
		}

		Map<String, String> authorizationheaders = new HashMap<>();

		// Only GET is signed here, and before the URL object is built so that the signature
		// becomes part of the request URL. POST and PUT sign their body later in applyHeaders, and
		// DELETE is not signed.
		if (method.equals(GET) && signer != null) {
			signer.appendSignature(uriString, authorizationheaders);
		}

		String stringResponse = null;
		URL url = null;
		try {
			url = new URL(uriString.toString());
		} catch (Exception ex) {
			throw new ApiException(0, ex.getMessage());
		}

		// The timestamp and UUID are made once and used both in the request header and in the GET
		// response check, so both steps see the same values.
		String transactionid = UUID.randomUUID().toString();
		SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}));
		String requestTimeStamp = sdf.format(Calendar.getInstance().getTime());
        String user = requestTimeStamp + StringDecoder.decode(new byte[]{}) + transactionid;

        HttpsURLConnection conn = null;
		try {
			conn = (HttpsURLConnection) url.openConnection();
			// A timeout of zero means the connect step waits without limit.
			conn.setConnectTimeout(0);
			conn.setRequestProperty(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			conn.setRequestProperty(StringDecoder.decode(new byte[]{}), RequestHeaders.getUserAgent());

			// A method matching none of the four names sets no request method or body and goes
			// straight to reading the response with the connection's default method.
			if (method.equals(GET)) {
				conn.setRequestProperty(StringDecoder.decode(new byte[]{}), user);
				conn.setRequestMethod(StringDecoder.decode(new byte[]{}));
			} else if (method.equals(POST)) {

				/** sign headers */
				String content = entity;
		        // Headers must be set before getOutputStream, because the connection cannot take
		        // new request properties once it is connected. The signer signs the body text
		        // itself.
		        applyHeaders(authorizationheaders, conn, content);

				conn.setRequestMethod(StringDecoder.decode(new byte[]{}));
				conn.setDoOutput(true);
				OutputStream os = null;
				os = conn.getOutputStream();
				BufferedWriter w = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode(new byte[]{})));
				w.write(content);
				w.flush();
				w.close();
				os.close();
			} else if (method.equals(PUT)) {

				/** sign headers */
				String content = entity;
		        applyHeaders(authorizationheaders, conn, content);

				conn.setRequestMethod(StringDecoder.decode(new byte[]{}));
				conn.setDoOutput(true);
				OutputStream os = null;
				os = conn.getOutputStream();
				BufferedWriter w = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode(new byte[]{})));
				w.write(content);
				w.flush();
				w.close();
				os.close();
			} else if (method.equals(DELETE)) {
				conn.setRequestMethod(StringDecoder.decode(new byte[]{}));
			}
			// Reads the full body in 1024-byte chunks until read returns -1. For statuses of 400
			// and above HttpsURLConnection throws IOException here, and the IOException handler
			// turns that into an ApiException carrying the status.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n = 0;
			while ((n = in.read(buf, 0, buf.length)) != -1) {
				byteArray.write(buf, 0, n);
			}
			byteArray.flush();

			byte[] responseContent = byteArray.toByteArray();
			in.close();
			byteArray.close();

			int rc = conn.getResponseCode();
			// Only 200, 201 and 202 count as success. Any other status that reaches this check,
			// such as 204, raises ApiException with that status and the body text.
			if (rc != HttpsURLConnection.HTTP_OK && rc != HttpsURLConnection.HTTP_ACCEPTED && rc != HttpsURLConnection.HTTP_CREATED)
				throw new ApiException(rc, new String(responseContent, StringDecoder.decode(new byte[]{})));

			stringResponse = new String(responseContent, StringDecoder.decode(new byte[]{}));

			if (method.equals(GET)) {

				/**
				 * check that the response echoes the request id and carries
				 * a valid signature.
				 */
				String confirm = conn.getHeaderField(StringDecoder.decode(new byte[]{}));
				if (confirm == null || !confirm.equals(user))
					throw new ApiException(401, StringDecoder.decode(new byte[]{}));

				/** 2: check the body signature */
                String signature = conn.getHeaderField(StringDecoder.decode(new byte[]{}));
                if (signature == null)
                    throw new ApiException(401, StringDecoder.decode(new byte[]{}));

                byte[] content = stringResponse.getBytes(StandardCharsets.UTF_8);
                if (content == null)
                    throw new ApiException(401, StringDecoder.decode(new byte[]{}));

                // The bytes are joined in the order body, timestamp, UUID. With a 10-byte body, a
                // 5-byte timestamp and the 36-character UUID text, the timestamp starts at offset
                // 10 and the UUID at 15, giving 51 bytes in total.
                byte[] timestampBytes = requestTimeStamp.getBytes(StandardCharsets.UTF_8);
                byte[] idBytes = transactionid.getBytes(StandardCharsets.UTF_8);
                byte[] all = new byte[content.length + timestampBytes.length + idBytes.length];
                System.arraycopy(content, 0, all, 0, content.length);
                System.arraycopy(timestampBytes, 0, all, content.length, timestampBytes.length);
                System.arraycopy(idBytes, 0, all, content.length + timestampBytes.length, idBytes.length);

                // With no signer, or when sign returns null, a NullPointerException arises here
                // and the catch-all reports it as code 999.
                String sign = signer.sign(all);
                if (!sign.equals(signature))
                    throw new ApiException(401, StringDecoder.decode(new byte[]{}));
			}
		} catch (ApiException ex) {
			// ApiException is rethrown unchanged so that the catch-all below does not rewrap it as
			// 999.
			throw ex;
		} catch (IOException ex) {
			// When a connection exists, the status of the failed request becomes the ApiException
			// code. If even that status cannot be read, both messages are joined into an
			// IllegalStateException.
			if (conn != null) {
				try {
					int errorCode = conn.getResponseCode();
					throw new ApiException(errorCode, ex.getMessage());
				} catch (IOException ex2) {
					throw new IllegalStateException(ex.getMessage() + StringDecoder.decode(new byte[]{}) + ex2.getMessage());
				}
			} else
				throw new IllegalStateException(ex.getMessage());
		} catch (Exception ex) {
			throw new ApiException(999, ex.getMessage());
		}

		return stringResponse;
	}

	/**
	 * Clears the map first so that only this body's signature entries are copied into request
	 * properties. Without a signer no headers are added. content must be a String because it is
	 * cast.
	 */
	private void applyHeaders(Map<String, String> authorizationheaders, HttpsURLConnection conn, Object content) {
		if(signer != null) {
			authorizationheaders.clear();
			signer.appendSignature(new StringBuilder((String)content), authorizationheaders);
	        for(String key : authorizationheaders.keySet())
	        	conn.setRequestProperty(key, authorizationheaders.get(key));
		}
	}

	/**
	 * Replaces null with the decoded constant and returns any other value unchanged.
	 */
	public static String sanitize(String paramValue) {
		paramValue = paramValue == null ? StringDecoder.decode(new byte[0]) : paramValue;
		return paramValue;
	}

	/**
	 * value must not be null, since toString is called on it.
	 */
	public static String formatLong(Long value) {
		String result = null;
		result = value.toString();
		return result;
	}

	public void setEnabled(boolean enableValue) {
		enabled = enableValue;
	}
	
}
