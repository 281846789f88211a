/*
 * Computes a keyed hash of data with the given key and returns it as URL-safe Base64 text;
 * signAndEncode builds and disposes the hash object, while toUrlSafeBase64 rewrites the encoding.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.crypto;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.security.Comment2;

public class Base64UrlEncoder
{
    public static String signAndEncode(final byte[] hmacKey, final byte[] data)
    {
        Comment2 hmac =new Comment2(hmacKey);
        try
        {
            final byte[] hmacHash = hmac.computeHash(data);
            final String hmacHashBase64 = toUrlSafeBase64(hmacHash);
            return hmacHashBase64;
        }
        finally
        {
            // Disposal sits in finally so the hash object is released even when computeHash
            // throws.
            if (hmac != null)
                hmac.dispose();
        }
    }


    private static String toUrlSafeBase64(byte[] s)
    {
        // Maps '+' to '-', '/' to '_' and strips trailing '=' padding; for example 32 input bytes
        // encode to 44 characters ending in one '=', which leaves 43.
        String b64= DoubleBytes.toBase64String(s);
        String b64UrlEncode=StringFormatter.replace(b64,"+", "-");
        String b64UrlSafe=StringFormatter.replace(b64UrlEncode,"/","_");
        String b64UrlSafeNoPadding=StringFormatter.trimEnd(b64UrlSafe,new char[]{'='});
        return b64UrlSafeNoPadding;
    }

}
