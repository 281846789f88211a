/*
 * Produces keyed hashes for the purchase API. Both sign methods turn the key into bytes with
 * TextEncoder, hash with Hmac, Base64-encode the result and swap '+' for '-' and '/' for '_'.
 * appendSignedParams builds signed query strings on top of sign.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.purchase;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.Hmac;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

class SignatureUtils
{
	public static final String SIGNATURE_PARAM = "signature";
	public static final String CLIENT_KEY_PARAM = "clientkey";

	public static String sign(String requestLine, String privateKey)
	{
		Encoding2 encoding = new TextEncoder();
		byte[] privateKeyBinary = encoding.getBytes(privateKey);
		// Input is lowercased before hashing, so two request lines that differ only in case get
		// the same signature; signBytes hashes its bytes as given.
		byte[] buffer = encoding.getBytes(requestLine.toLowerCase());

		Hmac hmac = new Hmac(privateKeyBinary);
		byte[] hash = hmac.computeHash(buffer);

		String result = ValueConverter.toBase64String(hash);
		return StringHelper.trimEnd(result.replace("+", "-").replace("/", "_"), new char[] {});
	}

	public static String signBytes(byte[] content, String privateKey)
	{
		Encoding2 encoding = new TextEncoder();
		byte[] privateKeyBinary = encoding.getBytes(privateKey);

		Hmac hmac = new Hmac(privateKeyBinary);
		byte[] hash = hmac.computeHash(content);

		String result = ValueConverter.toBase64String(hash);
		return StringHelper.trimEnd(result.replace("+", "-").replace("/", "_"), new char[] {});
	}

	public static String appendSignedParams(String requestLine, String key, String secret)
	{
		// '?' starts the query when none exists, otherwise '&' extends it. clientkey is appended
		// first and is part of the signed text: "/p" becomes "/p?clientkey=K&signature=S" with S =
		// sign("/p?clientkey=K", secret).
		char delim = requestLine.indexOf('?') == -1 ? '?' : '&';
		requestLine += StringHelper.format("{0}{1}={2}", delim, SignatureUtils.CLIENT_KEY_PARAM, key);
		requestLine += StringHelper.format("&{0}={1}", SignatureUtils.SIGNATURE_PARAM, SignatureUtils.sign(requestLine, secret));
		return requestLine;
	}

	private static String stripByteOrderMark(String value)
	{
		int codePoint = 65279;
		return value.charAt(0) == codePoint ? StringHelper.substring(value, 0, 1) : value;
	}
}
