/*
 * Builds a Rijndael decryptor with a 128-bit block from a raw key array, then copies a source
 * stream through that decryptor into a target stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptoStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.ICryptoTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RijndaelCipher;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class DecryptionHelper {
    public static ICryptoTransform createDecryptor(byte[] encryptionKey) {
        RijndaelCipher decryptor = new RijndaelCipher();
        decryptor.setBlockSize(128);
        // Key size is given in bits, so a 16-byte key sets 128 and a 32-byte key sets 256.
        decryptor.setKeySize(encryptionKey.length * 8);
        decryptor.setKey(encryptionKey);
        decryptor.setIV(encryptionKey);
        decryptor.setMode(2);
        decryptor.setPadding(1);
        return decryptor.createDecryptor();
    }

    public static void decryptStream(Stream sourceStream, Stream targetStream, ICryptoTransform decryptor) {
        // Reads of the wrapper pass through the decryptor, so the copy writes plaintext to the
        // target.
        CryptoStream decryptStream = new CryptoStream(sourceStream, decryptor, 0);
        TextUtils.copyStream(decryptStream, targetStream);
    }
}
