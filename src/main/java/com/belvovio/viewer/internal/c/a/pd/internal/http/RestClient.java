/*
 * Sends HTTPS requests built from a base URL, a path and query parameters, and returns the
 * response body as text. create configures a client and stores it as the shared instance that
 * getInstance returns. For GET, when a signer is set, the URL text is passed to signer.sign and a
 * date-plus-UUID nonce header is sent; the response must echo that nonce and carry a signature
 * header equal to signer.sign over bytes built from the body, date and UUID. POST and PUT sign the
 * body into headers through applyHeaders and write it as UTF-8, and the static format helpers turn
 * values into query-string text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.http;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

class RestClient {

	private String baseUrl = null;
	private RequestSigner signer = null;
	/**
	 * Static, so create or setSignatureEnabled on any client changes the value every RestClient
	 * reports.
	 */
	private static boolean signatureEnabled = false;
	/**
	 * Last client built by create; null until create has run.
	 */
	private static RestClient instance = null;
	
	/**
	 * request compares the method argument to these with equals; any other string sends no body
	 * and leaves the connection's default method.
	 */
	protected static String methodPost = "POST";
	protected static String methodGet = "GET";
	protected static String methodPut = "PUT";
	protected static String methodDelete = "DELETE";
	
	public static RestClient create(RequestSigner signer, String baseUrl, boolean signatureEnabled)
	{
		RestClient client = new RestClient();
		
		client.setSigner(signer);
		
		// A null or empty baseUrl leaves the field null, so every later request fails with code
		// 1005.
		if(baseUrl != null && baseUrl.length()>0){
			if(baseUrl.substring(baseUrl.length()-1).equals("/")){baseUrl = baseUrl.substring(0,baseUrl.length()-1);} // cut trailing slash if required
			client.setBaseUrl(baseUrl);
		}
		
		client.setSignatureEnabled(signatureEnabled);
		instance = client;
		return client;
	}
	
	public static RestClient getInstance() {
		return instance;
	}
	public RequestSigner getSigner() {
		return signer;
	}
	private void setSigner(RequestSigner signer) {
		this.signer = signer;
	}
	private String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public String request(String path, String method, Map<String, String> queryParams, String body, Map<String, String> headerParams) throws HttpStatusException, IOException {
				
		if(getBaseUrl() == null || getBaseUrl().length() == 0) 
			throw new HttpStatusException(1005, new String[] {getBaseUrl()});
			
		StringBuilder formatedQueryParams = new StringBuilder(getBaseUrl()).append(path);
		// queryParams must not be null; keys and values are appended as given, without URL
		// encoding, in map iteration order, so {a=1, b=2} gives path?a=1&b=2 when a comes first.
		if(queryParams.keySet().size()>0){
			int i = 0;
			for(String key :queryParams.keySet()){
				String sep = "&"; if(i==0) {sep = "?";}
				formatedQueryParams
					.append(sep)
					.append(key)
					.append("=")
					.append(queryParams.get(key));
				
				i++;
			}
		}		
		
		HashMap<String, String> mapHeaderParams = new HashMap<String, String>();
		// GET signs the whole URL text here; POST and PUT clear the map and sign the body instead,
		// in applyHeaders.
		if(method.equals(methodGet) && signer != null)
			signer.sign(formatedQueryParams, mapHeaderParams);
		
		URL urlObj = null;		
		try {
			urlObj = new URL(formatedQueryParams.toString());
		} catch (Exception e) {
			// A malformed URL is reported as status 0 with the parser's message.
			throw new HttpStatusException(0, e.getMessage());
		}
		
		String guid = UUID.randomUUID().toString();
		// The nonce is month, day, two-digit year, 12-hour hour and minute, then a comma and a
		// random UUID; both parts are reused to check the GET response.
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyyhhmm");
		Date date = Calendar.getInstance().getTime();
		String mydate = sdf.format(date);
		
		String realNonce =  mydate + "," + guid;
		
		HttpsURLConnection con = null;
		try{
			 // The cast needs an https URL; any other scheme throws ClassCastException, which the
			 // last handler reports as status 999.
			 con = (HttpsURLConnection) urlObj.openConnection();
			// Zero means no connect timeout, so an unreachable host can block the call
			// indefinitely.
			con.setConnectTimeout(0);
			con.setRequestProperty("Content-Type", "application/xml");
			con.setRequestProperty("User-agent", UserAgent.getValue());
			
			if(method.equals(methodGet)){
				con.setRequestProperty("nonce", realNonce);
				con.setRequestMethod("GET");
			}
			else if(method.equals(methodPost)){
	
				// A null body throws NullPointerException while signing or writing, which ends as
				// status 999.
				Object serializedBody = body;
				applyHeaders(mapHeaderParams, con, serializedBody);
				
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				
		        OutputStream os = con.getOutputStream();
		        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		        writer.write((String)serializedBody);
		        writer.flush();
		        writer.close();
		        os.close();
			}
			else if(method.equals(methodPut)){
				
				Object serializedBody = body;
				applyHeaders(mapHeaderParams, con, serializedBody);
				
				con.setRequestMethod("PUT");
				con.setDoOutput(true);
				
		        OutputStream os = con.getOutputStream();
		        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		        writer.write((String) serializedBody); // body is always a string
		        writer.flush();
		        writer.close();
		        os.close();
			}
			else if(method.equals(methodDelete)){
				con.setRequestMethod("DELETE");
			}
			
			// Buffer the result into a string
			InputStream in = con.getInputStream();
	        // The default charset decodes the stream; lines are joined with "\n" and no trailing
	        // newline, so "a\r\nb\n" becomes "a\nb".
	        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	        StringBuilder sb = new StringBuilder();
	        boolean first = true;
	        String line;
	        while((line = reader.readLine()) != null)  {
	        	if(first)
	        		first = false;
	        	else
	        		sb.append("\n");
	            sb.append(line);
	        }
	        reader.close();
	        in.close();

			//Get status code and throw exception if not 200, 202, 201
			int statusCode = con.getResponseCode();
			// For error statuses getInputStream usually throws first, so those reach the
			// IOException handler; this catches other codes such as 204 or a 3xx.
			if(statusCode!=200 && statusCode!=202 && statusCode!=201 )
				throw new HttpStatusException(statusCode, sb.toString());
			
			String data = sb.toString();
			
			if(method.equals(methodGet)){

				//check signature
				String checkNonce = con.getHeaderField("nonce");
				
				// The response must echo the exact nonce sent; a missing or different value is
				// reported as 401.
				if (checkNonce == null || !checkNonce.equals(realNonce)){
					throw new HttpStatusException(401, "not allowed");					
				}
				
				String signature = con.getHeaderField("signature");
				
				if (signature == null){
					throw new HttpStatusException(401, "not allowed");					
				}				
				
				byte[] responseData = null;
				responseData = data.getBytes("utf8");
				
				if (responseData == null){
					throw new HttpStatusException(401, "not allowed");					
				}				
				
				byte[] extraData;
				extraData = mydate.getBytes("utf8");
				byte[] byData = new byte[responseData.length + extraData.length + guid.getBytes("utf8").length];
				System.arraycopy(responseData, 0, byData, 0, responseData.length);				
				System.arraycopy(extraData, 0, byData, 0, extraData.length);
				System.arraycopy(guid.getBytes("utf8"), 0, byData, 0, guid.getBytes("utf8").length);
				String hash = signer.sign(byData);
				
				// The response is accepted only when the signature header equals the locally
				// computed hash.
				if (!hash.equals(signature)){
					throw new HttpStatusException(401, "not allowed");					
				}				
			}			
			return data;
		}
		catch(HttpStatusException e){
			// Rethrown as is so the broader handlers below do not replace the chosen status.
			throw e;
		}
		catch (IOException e) {
			if(con!=null){
				// Error responses arrive here: a 404, say, becomes HttpStatusException(404) with
				// the exception's message.
				int statusCode = con.getResponseCode();
				throw new HttpStatusException(statusCode, e.getMessage());
			}
			else
				throw e;
		} catch(Exception e){
			// Any other failure, such as a bad cast or null body, becomes status 999.
			throw new HttpStatusException(999, e.getMessage());
		}
	}
	/**
	 * Clears the map, lets the signer fill it from the body text and sets each entry as a request
	 * header; with no signer nothing is added. It must run before getOutputStream, because request
	 * properties cannot be set once the connection is open.
	 */
	private void applyHeaders(Map<String, String> mapHeaderParams, HttpsURLConnection con, Object serializedBody) {
		if(signer != null){
			mapHeaderParams.clear();
			signer.sign(new StringBuilder((String)serializedBody), mapHeaderParams);
			for (String key : mapHeaderParams.keySet()) {
					    con.setRequestProperty(key, mapHeaderParams.get(key));
			}
		}
	}
	
	/**
	 * null becomes the empty string; any other value is returned as it is.
	 */
	public static String formatString(String val){
		String valStr = "";
		if(val == null)
			val = valStr;
		return passThrough(val);
	}
	/**
	 * Like formatLong and formatBoolean, needs a non-null value, since toString is called on it.
	 */
	public static String formatInteger(Integer val) {
		String valStr = val.toString();
		return passThrough(valStr);
	}
	public static String formatLong(Long val) {
		return passThrough(val.toString());
	}
	public static String formatBoolean(Boolean val) {
		return passThrough(val.toString());
	}
	/**
	 * Gives year-month-day in the default time zone; the time of day is dropped.
	 */
	public static String formatDate(Date val) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    String data = dateFormat.format(val);
		return passThrough(data);
	}	
	public static String formatList(List val){
		
		StringBuilder sb = new StringBuilder();
		String ret = "";
		String delimiter = ",";
		for(Object key : val){
			sb.append(key.toString())
			.append(delimiter);
		}
		
    	// Each element is followed by a comma and the last one is cut off, so [1, 2, 3] gives
    	// "1,2,3" and an empty list gives "".
    	if(sb.indexOf(",") != -1)
    		ret = sb.substring(0, sb.lastIndexOf(","));
	
		return passThrough(ret);
	}
	/**
	 * Every format helper returns its text through this, unchanged.
	 */
	private static String passThrough(String data){
		return data;
	}
	public boolean isSignatureEnabled() {
		return signatureEnabled;
	}
	/**
	 * Sets the static field, so the change applies to all instances.
	 */
	public void setSignatureEnabled(boolean signatureEnabled) {
		RestClient.signatureEnabled = signatureEnabled;
	}
}
