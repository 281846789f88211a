/*
 * Static helpers that sign request URLs and raw bytes with the secret, whose UTF-8 bytes are the
 * key passed to Signer.sign.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.security.Signer;
import com.belvovio.viewer.internal.encoding5.Utf8Encoding;

final class RequestSigner {
    private RequestSigner() {
    }

    static final String SIGNATURE_PARAM = "signature";

    static final String CLIENT_KEY_PARAM = "clientkey";

    static String computeSignature(final String url, final String secret) {
        final Utf8Encoding encoding = new Utf8Encoding();
        return Signer.sign(encoding.getBytes(secret), encoding.getBytes(StringFormatter.normalize(url)));
    }

    static String computeBytesSignature(final byte[] data, final String secret) {
        final Utf8Encoding encoding = new Utf8Encoding();
        return Signer.sign(encoding.getBytes(secret), data);
    }

    static String buildSignedUrl(final String url, final String clientKey, final String secret) {
        final char paramSeparator = StringFormatter.indexOf(url, '?') == -1 ? '?' : '&';
        final String signedUrl = StringFormatter.concat(url, StringFormatter.format("{0}{1}={2}", new Object[] {paramSeparator, CLIENT_KEY_PARAM, clientKey}));
        return StringFormatter.concatAll((new String[] {signedUrl, StringFormatter.format("&{0}={1}", new Object[] {SIGNATURE_PARAM, computeSignature(signedUrl, secret)})}));
    }
}
