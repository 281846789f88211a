/*
 * Signs request data with an HMAC keyed by the secret key, then Base64-encodes the result and
 * trims it with trimTrailingPadding. appendSignature appends the client id and signature to a URL
 * when the text starts with a decoded prefix, and otherwise puts them into the header map. sign
 * signs raw bytes and is used to check responses.
 */
package com.belvovio.viewer.internal.metered.xml;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC signature signer.
 */
class HmacSigner implements Signer {
	private static final String CHARSET = StringDecoder.decode(new byte[]{});
	private static final String HMAC_ALGORITHM = StringDecoder.decode(new byte[]{});

	private String clientId;

	private String secretKey;

	public HmacSigner(String clientId, String secretKey) {
		this.clientId = clientId;
		this.secretKey = secretKey;
	}

	@Override
	public void appendSignature(StringBuilder url, Map<String, String> headers) {
		String preparedUrl = url.toString();
		// Any text without the prefix, such as a request body passed in by ApiClient.applyHeaders,
		// goes to addSignedParams.
		if (preparedUrl.startsWith(StringDecoder.decode(new byte[]{}))) {
			try {
				// A malformed URL throws before anything is appended, which leaves the builder
				// unchanged.
				URL urlObj = new URL(preparedUrl);
				// The operator depends on whether the URL already has a query, so the client id
				// joins any existing parameters.
				String queryOperator = urlObj.getQuery() == null ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
				url.append(queryOperator)
						.append(StringDecoder.decode(new byte[]{}))
						.append(clientId);
				// The signature covers the URL including the appended client id, and is then
				// appended after it.
				String signature = signString(url.toString());
				url.append(StringDecoder.decode(new byte[]{}))
						.append(signature);
			} catch (MalformedURLException ignored) {
			}
		} else {
			addSignedParams(preparedUrl, headers);
		}
	}

	private void addSignedParams(String url, Map<String, String> params) {
		String signature = signString(url);
		params.put(StringDecoder.decode(new byte[]{}), clientId);
		params.put(StringDecoder.decode(new byte[]{}), signature);
	}

	@Override
	public String sign(byte[] data) {
		try {
			// A new Mac is created and keyed on every call. null is returned if the charset or
			// algorithm is unavailable or the key is rejected.
			Mac mac = Mac.getInstance(HMAC_ALGORITHM);
			mac.init(new SecretKeySpec(secretKey.getBytes(CHARSET), HMAC_ALGORITHM));
			byte[] hash = mac.doFinal(data);
			byte[] encoded = Base64Codec.encode(hash);
			String sign = new String(encoded, CHARSET);
			sign = trimTrailingPadding(sign);
			return sign;
		} catch (UnsupportedEncodingException| NoSuchAlgorithmException| InvalidKeyException ignored) {
			return null;
		}
	}
	private String signString(String text) {
		try {
			Mac mac = Mac.getInstance(HMAC_ALGORITHM);
			mac.init(new SecretKeySpec(secretKey.getBytes(CHARSET), HMAC_ALGORITHM));
			// Unlike sign, this lowercases the text first, so inputs that differ only in case get
			// the same signature.
			byte[] hash = mac.doFinal(text.toLowerCase().getBytes(CHARSET));
			byte[] encoded = Base64Codec.encode(hash);
			String sign = new String(encoded, CHARSET);
			return trimTrailingPadding(sign);
		} catch (UnsupportedEncodingException| NoSuchAlgorithmException| InvalidKeyException ignored) {
			return null;
		}
	}

	private static String trimTrailingPadding(String sign) {
		String tmpSign = sign.replaceAll(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		String trimedSign = tmpSign.replaceAll(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		// After the two replacements, the decoded character is removed from the end repeatedly
		// until none remains.
		while(trimedSign.endsWith(StringDecoder.decode(new byte[]{})))
			trimedSign = trimedSign.substring(0, trimedSign.length() - 1);

		return trimedSign;
	}
}
