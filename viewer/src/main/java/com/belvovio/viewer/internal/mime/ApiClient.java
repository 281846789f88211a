/*
 * Sends HTTPS requests relative to a base URL and returns the response body as a string. `create`
 * drops a single trailing slash from the base URL and remembers the client in a static field.
 * `execute` appends the path and query to the base URL. Depending on the method, it signs the URL
 * or signs the body into headers and writes it. It then reads the whole response and rejects any
 * status other than 200, 201 or 202. For the verified method it also requires the response to echo
 * the request's timestamp and id and to carry a matching signature of the body, timestamp and id.
 */
package com.belvovio.viewer.internal.mime;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

class ApiClient {
	
	/**
	 * Stays null until set; `execute` then fails with code 1005.
	 */
	private String baseUrl = null;
	
	private RequestSigner signer = null;
	
	
	/**
	 * Static, so the last `setVerbose` call on any instance applies to every instance.
	 */
	private static boolean verbose;

	/**
	 * Overwritten by each call to `create`.
	 */
	private static ApiClient lastInstance = null;
	
	/**
	 * `execute` compares its `method` argument against these four names with equals; a method that
	 * matches none sets no request method, so the connection's default of GET applies.
	 */
	protected static String bodyMethod = XorStrings.decode(new byte[] {});
	protected static String verifiedMethod = XorStrings.decode(new byte[] {});
	protected static String otherBodyMethod = XorStrings.decode(new byte[] {});
	protected static String bodilessMethod = XorStrings.decode(new byte[] {});
	
	public static ApiClient create(RequestSigner signer, String baseUrl, boolean verbose)
	{
		ApiClient client = new ApiClient();
		client.setSigner(signer);
		
		if(baseUrl != null && baseUrl.length() > 0)
		{
			// Only one slash is removed: "a/b//" becomes "a/b/".
			if(baseUrl.substring(baseUrl.length()-1).equals("/"))
			{
				baseUrl = baseUrl.substring(0, baseUrl.length()-1);
			}
			
			client.setBaseUrl(baseUrl);
		}
		
		client.setVerbose(verbose);
		lastInstance = client;
		
		return client;
	}

	private void setSigner(RequestSigner signer)
	{
		this.signer = signer;
	}
	
	private String getBaseUrl()
	{
		return this.baseUrl;
	}

	public void setBaseUrl(String baseUrl)
	{
		this.baseUrl = baseUrl;
	}
	
	

	public String execute(String resourcePath, String method, Map<String , String > queryParams, String body, Map<String, String> header_parms) throws CodedException, java.io.IOException
	{
		if(getBaseUrl() == null || getBaseUrl().length() == 0) throw new CodedException(1005, new String[] { this.getBaseUrl() }); 
		
		
		StringBuilder fullUrl = new StringBuilder(this.getBaseUrl());
		fullUrl.append(resourcePath);
		
		// append query parameters
		if(queryParams.keySet().size() > 0)
		{
			int i = 0;
			// Keys and values are appended as given, without URL encoding; the first key gets "?"
			// and each later key gets "&", in the map's key iteration order.
			for (String key : queryParams.keySet()) {
				String separator = "&"; 
				if (i==0) {
					separator = "?";
				}
				fullUrl.append(separator).append(key).append("=").append(queryParams.get(key));
				i++;
			}
		}
		
		Map<String, String> oAuthHeaders = new HashMap<String, String>(); 
		
		// The signer may append to `fullUrl` here, before the URL object is built, so the appended
		// text becomes part of the request URL.
		if (method.equals(verifiedMethod) && this.signer != null) {
			this.signer.signRequest(fullUrl, oAuthHeaders);
		}
		
        HttpsURLConnection connection = null; 
        URL obj = null;

        int responseCode;

        try {
        	// A URL that fails to parse becomes a CodedException with code 0 and the parser's
        	// message.
        	obj = new URL(fullUrl.toString());
        }
        catch(Exception exp)
		{
			throw new CodedException(0, exp.getMessage());
		}
        
		// The new random id and the timestamp are joined below as "timestamp,id"; that string is
		// sent as a header on verified requests and must come back unchanged in the response.
		String requestId = UUID.randomUUID().toString();
		
		/* Timestamp */
		DateFormat dateFormat = new SimpleDateFormat(XorStrings.decode(new byte[] {}));
		Calendar cal = Calendar.getInstance();
		String timestampStr = dateFormat.format(cal.getTime());
		
		/* Concatenated Timestamp and GUID */
		String argsMD5Src = new StringBuilder(timestampStr).append(",").append(requestId).toString();
        

		// init connection
		try {
			// A base URL that is not HTTPS makes this cast throw ClassCastException, which the
			// last catch reports as code 999.
			connection = (HttpsURLConnection) obj.openConnection();
			// A timeout of zero means the connect call waits without limit.
			connection.setConnectTimeout(0);
			
			connection.setRequestProperty(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
			
			connection.setRequestProperty(XorStrings.decode(new byte[] {}), VersionInfo.getProductString());
			
			// set request method
			
			if(method.equals(verifiedMethod))
			{
				connection.setRequestProperty(XorStrings.decode(new byte[] {}), argsMD5Src);
				connection.setRequestMethod(XorStrings.decode(new byte[] {}));
			}
			else if(method.equals(bodyMethod))
			{
				Object payload = body;
				// `applyHeaders` clears any headers from URL signing and signs the body, so these
				// requests carry the body's signature rather than the URL's.
				applyHeaders(oAuthHeaders, connection, payload);
			
				connection.setRequestMethod(XorStrings.decode(new byte[] {}));
			     
			    // Output must be enabled before `getOutputStream` is called, or that call fails.
			    connection.setDoOutput(true);
		
			    // write content to stream
			    OutputStream os = connection.getOutputStream();
			    BufferedWriter writer = new BufferedWriter(
			            new OutputStreamWriter(os, XorStrings.decode(new byte[] {})));
			     
			    // A null body makes this write throw NullPointerException, which the last catch
			    // turns into code 999.
			    writer.write((String)payload);
			    writer.flush();
			    writer.close();
			    os.close();
			}
			else if(method.equals(otherBodyMethod))
			{
				Object payload = body;
				applyHeaders(oAuthHeaders, connection, payload);
			
				connection.setRequestMethod(XorStrings.decode(new byte[] {}));
			     
			    connection.setDoOutput(true);
		
			    // write content to stream
			    OutputStream os = connection.getOutputStream();
			    BufferedWriter writer = new BufferedWriter(
			            new OutputStreamWriter(os, XorStrings.decode(new byte[] {})));
			     
			    writer.write((String)payload);
			    writer.flush();
			    writer.close();
			    os.close();
			}
			else if(method.equals(bodilessMethod))
			{
				connection.setRequestMethod(XorStrings.decode(new byte[] {}));
			}
			
			
			// get a connection stream
			InputStream conIs = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			byte[] buffer = new byte[1024];

			// read buffer
			int len;
			// The body is copied in 1024-byte chunks until read returns -1.
			while ((len = conIs.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			byte[] byteArray = out.toByteArray();
			// close streams
			conIs.close();
			out.close();
			
			// get status code
			responseCode = connection.getResponseCode();
	
			// Only 200, 201 and 202 are accepted; any other status, such as 204, throws with the
			// response body as the message.
			if(responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_ACCEPTED && responseCode != HttpURLConnection.HTTP_CREATED) 
			{ 
				throw new CodedException(responseCode, new String(byteArray, XorStrings.decode(new byte[] {})));
			}
			else // check response headers
			{
				String result = new String(byteArray, XorStrings.decode(new byte[] {}));
				
				if(method.equals(verifiedMethod))
				{
					// the response signature is checked only for this method
					String responseRequestId = connection.getHeaderField(XorStrings.decode(new byte[] {}));
				
					// The echoed header must equal exactly the "timestamp,id" string sent with the
					// request; a missing or different value throws 401.
					if(responseRequestId != null && responseRequestId.equals(argsMD5Src))
					{
						String signatureHeaderStr = connection.getHeaderField(XorStrings.decode(new byte[] {}));
						
						if(signatureHeaderStr != null)
						{
						
							byte[] response_byte_array = result.getBytes(XorStrings.decode(new byte[] {}));
							if(response_byte_array != null)
							{
								byte[] content_byte_array = timestampStr.getBytes(XorStrings.decode(new byte[] {}));
								byte[] header_byte_array = requestId.getBytes(XorStrings.decode(new byte[] {}));
								
								// The signed bytes are the body, then the timestamp, then the id,
								// with no separators: a 10-byte body, a 14-byte timestamp and the
								// 36-character UUID make a 60-byte array.
								byte[] resultArray = new byte [response_byte_array.length + content_byte_array.length + header_byte_array.length];
								System.arraycopy(response_byte_array, 0, resultArray, 0, response_byte_array.length);
								System.arraycopy(content_byte_array, 0, resultArray, response_byte_array.length, content_byte_array.length);
								System.arraycopy(header_byte_array, 0, resultArray, response_byte_array.length + content_byte_array.length, header_byte_array.length);
								
								// The signer's signature of these bytes must equal the response's
								// signature header exactly, or the call fails with 401.
								String castedMD5Src = this.signer.signBytes(resultArray);
								if(!castedMD5Src.equals(signatureHeaderStr))
								{
									throw new CodedException(401, XorStrings.decode(new byte[] {}));
								}
							}
							else
							{
								throw new CodedException(401, XorStrings.decode(new byte[] {}));
							}
						}
						else
						{
							throw new CodedException(401, XorStrings.decode(new byte[] {}));
						}
					}					
					else
					{
						throw new CodedException(401, XorStrings.decode(new byte[] {}));
					}
				}
				
				return result;
			}
		} catch (CodedException ce) {
			// Rethrown unchanged so that the generic catch below does not rewrap it as code 999.
			throw ce;
		} catch (IOException ex) {
			// Once a connection exists, the server's status code is attached; an IOException
			// raised before the connection opened is rethrown as is.
			if (connection != null) {
				responseCode = connection.getResponseCode();
				throw new CodedException(responseCode, ex.getMessage());
			} else {
				throw ex;
			}
		} catch (Exception ex) {
			throw new CodedException(999, ex.getMessage());
		}
    }

	private void applyHeaders(Map<String, String> oAuthHeaders, HttpsURLConnection connection,
			Object payload) 
	{ 
		// Without a signer, no headers are added. The map is cleared first so that only the
		// headers from the body signature are applied.
		if (this.signer != null) {
			oAuthHeaders.clear();
			
			this.signer.signRequest(new StringBuilder((String)payload), oAuthHeaders);
			
			for (String key : oAuthHeaders.keySet()) {
				connection.setRequestProperty(key,
				oAuthHeaders.get(key));
			}
		}
	}


	public static String emptyIfNull(String param) {
		return param == null ? "" : param;
	}
	
	public static String longToString(Long param)
	{
		// A null argument throws NullPointerException.
		return param.toString();
	}

	public void setVerbose(boolean verbose) {
		ApiClient.verbose  = verbose;
	}

}
