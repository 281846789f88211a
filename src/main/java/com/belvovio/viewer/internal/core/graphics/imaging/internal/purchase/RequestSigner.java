/*
 * Produces signatures with HmacHelper.computeHash from the UTF-8 bytes of the signing key and the
 * data, and adds client credentials to URLs as query parameters.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.purchase;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.security.HmacHelper;
import com.belvovio.viewer.internal.text.encodings.UTF8Encoding;

final class RequestSigner {
    static final String SIGNATURE_HEADER = "signature";
    static final String CLIENT_KEY_HEADER = "clientkey";

    private RequestSigner() {
    }

    /**
     * The text is normalized before UTF-8 encoding, so strings that normalize alike get the same
     * signature.
     */
    static String computeSignature(String jsonData, String signingKey) {
        final UTF8Encoding converter = new UTF8Encoding();
        return HmacHelper.computeHash(
                converter.getBytes(signingKey),
                converter.getBytes(StringHelper.normalize(jsonData)));
    }

    static String computeSignature(byte[] data, String signingKey) {
        final UTF8Encoding converter = new UTF8Encoding();
        return HmacHelper.computeHash(
                converter.getBytes(signingKey),
                data);
    }

    /**
     * Example: "items" becomes "items?clientkey=K", the signature S is computed over that string,
     * and the result is "items?clientkey=K&signature=S". A URL that already contains '?' gets
     * "&clientkey=K" instead.
     */
    static String appendCredentials(String url, String clientKey, String signingKey) {
        String args = StringHelper.format("{0}{1}={2}", new Object[]{
                StringHelper.indexOf(url, '?') == -1 ? '?' : '&',
                RequestSigner.CLIENT_KEY_HEADER, clientKey});
        url = StringHelper.concat(url, args);

        args = StringHelper.format("&{0}={1}", new Object[]{
                RequestSigner.SIGNATURE_HEADER,
                RequestSigner.computeSignature(url, signingKey)});

        return StringHelper.concat(new String[]{url, args});
    }
}
