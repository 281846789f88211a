/*
 * Computes request signatures by hashing data with the UTF-8 bytes of the private key through
 * HmacUtils.hash. Its header names are shared with PurchaseApiClient, which sends them on requests
 * and reads the signature header from replies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.purchase;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Utf8Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.crypto.HmacUtils;

/// <summary>
/// The signature helper. Implements the algorithm for signing requests.
/// </summary>
final class SignatureUtils
{
    static final String SIGNATURE_HEADER = "signature";
    static final String CLIENT_KEY_HEADER = "clientkey";

    private SignatureUtils()
    {
    }

    /**
     * The text is normalized by StringUtils.normalize before encoding, while signBytes hashes its
     * bytes unchanged.
     */
    static String sign(String text, String privateKey)
    {
        Utf8Encoding enc = new Utf8Encoding();
        return HmacUtils.hash(enc.getBytes(privateKey), enc.getBytes(StringUtils.normalize(text)));
    }

    static String signBytes(byte[] text, String privateKey)
    {
        return HmacUtils.hash(new Utf8Encoding().getBytes(privateKey), text);
    }

    static String appendSignature(String uri, String clientKey, String privateKey)
    {
        // Uses '?' when the URI has no query and '&' otherwise. The signature covers the URI after
        // the client key is appended. For example, '/p' becomes '/p?clientkey=K' and then gets
        // '&signature=' plus sign('/p?clientkey=K').
        char c = StringUtils.indexOf(uri, '?') == -1 ? '?' : '&';
        uri = StringUtils.concat(uri,
                StringUtils.format("{0}{1}={2}", new Object[] { c, CLIENT_KEY_HEADER, clientKey }));
        return StringUtils.concat(new String[] { uri,
                StringUtils.format("&{0}={1}", new Object[] { SIGNATURE_HEADER, sign(uri, privateKey) }) });
    }
}
