/*
 * Builds a Rijndael decryptor with a 128-bit block from a raw key and decrypts a whole source
 * stream into an output stream. Callers get the transform from createAesDecryptor and then pass it
 * to decryptStream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptoStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.ICryptoTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RijndaelCipher;

public class AesDecryption {

    /**
     * Creates a decryptor that uses the given bytes as both key and IV.
     *
     * @return The decryptor.
     */
    public static ICryptoTransform createAesDecryptor(byte[] key) {
        RijndaelCipher aes = new RijndaelCipher();
        aes.setBlockSize(128);
        // The key size is set in bits from the key length, so a 16-byte key gives 128 and a
        // 32-byte key gives 256.
        aes.setKeySize(key.length * 8);
        aes.setKey(key);
        aes.setIV(key);
        aes.setMode(2);
        aes.setPadding(1);
        return aes.createDecryptor();
    }

    public static void decryptStream(Stream stream, Stream out, ICryptoTransform decryptor) {
        // The crypto stream wraps the source with the decryptor, and copyStream pulls every
        // decrypted byte through it into out.
        CryptoStream crypto = new CryptoStream(stream, decryptor, 0);
        Utils.copyStream(crypto, out);
    }
}
