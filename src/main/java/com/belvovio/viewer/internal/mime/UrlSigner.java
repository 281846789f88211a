package com.belvovio.viewer.internal.mime;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class UrlSigner implements RequestSigner {

    private static final String charset = XorStrings.decode(new byte[] {});
	private static final String macAlgorithm = XorStrings.decode(new byte[] {});

    private String clientId;
    private String clientSecret;


    public UrlSigner(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Adds the request signature to the url, or to the headers
     *
     * @param url request url
     * @param header headers to fill
     */
    @Override
    public void signRequest(StringBuilder url, Map<String,String> header) {

    	String signSrcItem = url.toString();
        String urlPrefix = XorStrings.decode(new byte[] {});
        
        if (signSrcItem.startsWith(urlPrefix)) {
            try
            {
	            URL u = new URL(signSrcItem);
	            
	            String sep = (u.getQuery() == null) ? "?" : "&";
	            
	            // append the client id
	            url.append(sep).append(XorStrings.decode(new byte[] {})).append(this.clientId);
	            
	            signSrcItem = url.toString();
	            
	            String SignItem = signString(signSrcItem);
	            
	            // append the signature
	            url.append(XorStrings.decode(new byte[] {})).append(SignItem);
            }
            catch(MalformedURLException e)
            {
            	return;
            }
        } else {
            this.addSignature(signSrcItem, header);
        }
    }

    /**
     * Add signature to the headers for given url
     *
     * @param url request url
     * @param headers headers to fill
     */
    private void addSignature(String url, Map<String,String> headers) {
        String signature = signString(url);
        headers.put(XorStrings.decode(new byte[] {}), this.clientId);
        headers.put(XorStrings.decode(new byte[] {}), signature);
    }

    /**
     * Sign byte array
     *
     * @param array data to sign
     *
     * @return base64 sign string
     */
    @Override
    public String signBytes(byte[] array) {

        try {
	        Mac mac = Mac.getInstance(macAlgorithm);
	        mac.init(new SecretKeySpec(this.clientSecret.getBytes(charset), macAlgorithm));
	        
	        byte[] base64Bytes = Base64Codec.encode(mac.doFinal(array));
            String base64Str = new String(base64Bytes, charset);
	        return UrlSigner.toBase64Url(base64Str);
	        
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        }
    }

    /**
     * Sign string
     *
     * @param string text to sign, lower-cased before signing
     *
     * @return base64 sign string
     */
    private String signString(String string) {
        try {
	        Mac mac = Mac.getInstance(macAlgorithm);
	        mac.init(new SecretKeySpec(this.clientSecret.getBytes(charset), macAlgorithm));
	        
	        byte[] base64Bytes = Base64Codec.encode(mac.doFinal(string.toLowerCase().getBytes(charset)));
            String base64Str = new String(base64Bytes, charset);
	        return UrlSigner.toBase64Url(base64Str);
	        
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeyException e) {
            return null;
        }
    }

    /**
     * Replaces characters with "-" and "_" and strips trailing "=" padding
     *
     * @param string base64 text
     *
     * @return string
     */
    private static String toBase64Url(String string) {

        string = string.replaceAll(XorStrings.decode(new byte[] {}), "-");
        string = string.replaceAll(XorStrings.decode(new byte[] {}), "_");

        while (string.endsWith("=")) {
            string = string.substring(0, string.length() - 1);
        }

        return string;
    }
}
