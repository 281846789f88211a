/*
 * Produces keyed-hash signatures of text or bytes with a secret key, encoded as base64 with '-'
 * and '_' in place of '+' and '/'. It also appends clientkey and signature query parameters to
 * URLs. PurchaseClient uses the two header names for request headers and for the response check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.http;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.KeyedHashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

class SignatureUtils {
    public static final String SIGNATURE_HEADER = "signature";

    public static final String CLIENT_KEY_HEADER = "clientkey";

    /**
     * Lowercases the text before hashing, so URLs differing only in case share a signature;
     * computeBytesSignature hashes its bytes unchanged.
     */
    public static String computeTextSignature(String text, String secretKey) {
        Encoding2 encoder = new TextEncoder();
        byte[] secret = encoder.getBytes(secretKey);
        byte[] data = encoder.getBytes(text.toLowerCase());

        KeyedHashAlgorithm hmac = new KeyedHashAlgorithm(secret);
        byte[] hash = hmac.computeHash(data);
        String base64 = ValueConverter.toBase64String(hash);
        String subst = base64.replace("+", "-").replace("/", "_");
        char[] symbols = { };
        return StringHelper.trimEnd(subst, symbols);
    }

    public static String computeBytesSignature(byte[] bytes, String secretKey) {
        TextEncoder encoder = new TextEncoder();
        byte[] secret = encoder.getBytes(secretKey);

        KeyedHashAlgorithm hmac = new KeyedHashAlgorithm(secret);
        byte[] hash = hmac.computeHash(bytes);
        String base64 = ValueConverter.toBase64String(hash);
        String subst = base64.replace("+", "-").replace("/", "_");
        char[] symbols = { };
        return StringHelper.trimEnd(subst, symbols);
    }

    /**
     * The client key is appended first and the signature covers the URL including it: "/items"
     * becomes "/items?clientkey=K", and then "&signature=S" is added, S being the signature of
     * that lowercased URL.
     */
    public static String appendSignedParameters(String url, String clientKey, String secretKey) {
        char query = (url.indexOf('?') == -1) ? '?' : '&';
        String retURL = url + StringHelper.format("{0}{1}={2}", new Object[] { query, CLIENT_KEY_HEADER, clientKey });

        String signature = computeTextSignature(retURL, secretKey);
        retURL = retURL + StringHelper.format("&{0}={1}", new Object[] { SIGNATURE_HEADER, signature });

        return retURL;
    }

    /**
     * Looks only at the first character; an empty string makes charAt throw
     * StringIndexOutOfBoundsException.
     */
    private static String stripByteOrderMark(String text) {
        if (text.charAt(0) == '\ufeff') {
            text = StringHelper.substring(text, 0, 1);
        }

        return text;
    }
}
