/*
 * Produces URL-safe Base64 signatures with a KeyedHash keyed by the UTF-8 bytes of the private
 * key, changing '+' to '-' and '/' to '_'. signString hashes normalized text, signBytes hashes raw
 * bytes, and appendSignature adds the client key and then a signature over the URL including that
 * key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metering;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shared.platform.runtime.system.crypto.KeyedHash;
import com.belvovio.viewer.internal.encoding2.UTF8Encoding;

class UrlSigner {
    static String signString(String input, String privateKey) {
        UTF8Encoding encoding = new UTF8Encoding();
        byte[] key = encoding.getBytes(privateKey);
        byte[] baseUrlBuff = encoding.getBytes(Strings.normalize(input));

        KeyedHash algorithm = new KeyedHash(key);
        try {
            byte[] hashResult = algorithm.computeHash(baseUrlBuff);
            String hashString = Strings.replace(HandleConverter.toBase64(hashResult), "+", "-");
            return Strings.trim(Strings.replace(hashString, "/", "_"), new char[]{});
        } finally {
            algorithm.dispose();
        }
    }

    static String signBytes(byte[] data, String privateKey) {
        byte[] key = new UTF8Encoding().getBytes(privateKey);
        byte[] baseUrlBuff = data;

        KeyedHash algorithm = new KeyedHash(key);
        try {
            byte[] hashResult = algorithm.computeHash(baseUrlBuff);
            String hashString = HandleConverter.toBase64(hashResult);
            hashString = hashString.replace("+", "-");
            return Strings.trim(hashString.replace("/", "_"), new char[]{});
        } finally {
            algorithm.dispose();
        }
    }

    static String appendSignature(String url, String clientKey, String privateKey) {
        String urlAllSequence = url;

        // Uses '?' when the URL has no query yet and '&' otherwise: ".../items" becomes
        // ".../items?clientkey=K&signature=S", while ".../x?a=1" becomes
        // ".../x?a=1&clientkey=K&signature=S".
        int signSymbol = '?';
        if (Strings.indexOf(urlAllSequence, '?') != -1) {
            signSymbol = '&';
        }

        urlAllSequence = Strings.concat(urlAllSequence, Strings.format("{0}{1}={2}", new Object[]{Character.valueOf((char) signSymbol), "clientkey", clientKey}));
        // The signature is computed over the URL after clientkey has been appended, so the signed
        // text includes the client key.
        return Strings.concat(new String[]{urlAllSequence, Strings.format("&{0}={1}", new Object[]{"signature", signString(urlAllSequence, privateKey)})});
    }
}
