/*
 * Encrypts and decrypts byte arrays with AES. Each call configures a new AesTransform with mode,
 * IV, padding and key, then runs it over a MemoryStream2 that wraps the input. The overloads fill
 * in defaults (padding on, mode 1) and lead into the five-argument encrypt. encryptWithRandomIv
 * puts its 16-byte IV in front of the ciphertext, and decryptWithIv splits such a buffer back into
 * IV and payload before calling decrypt.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AesTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RandomNumberGenerator;

public class AesCipher {
    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, boolean padded, int mode) {
        // Null or empty input returns a new empty array, and no transform is built.
        if (null != data && data.length != 0) {
            // A null IV is replaced by 16 zero bytes.
            if (iv == null) {
                iv = new byte[16];
            }

            AesTransform transform = new AesTransform();
            transform.setMode(mode);
            transform.setIv(iv);
            transform.setPadded(padded);
            transform.setKey(key);
            MemoryStream2 stream = new MemoryStream2(data);

            byte[] result;
            // The finally block disposes the stream even when the transform throws.
            try {
                result = transform.encrypt(stream);
            } finally {
                stream.dispose();
            }

            return result;
        } else {
            return new byte[0];
        }
    }

    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, int mode) {
        return encrypt(data, iv, key, true, mode);
    }

    public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, boolean padded) {
        return encrypt(data, iv, key, padded, 1);
    }

    private static byte[] encrypt(byte[] data, byte[] iv, byte[] key) {
        return encrypt(data, iv, key, true);
    }

    public static byte[] encryptWithRandomIv(byte[] data, byte[] key) {
        byte[] iv;
        (new RandomNumberGenerator()).getBytes(iv = new byte[16]);
        // This uses the private overload, so padding is on and mode is 1. Empty data gives an
        // empty ciphertext, and the result is then only the IV.
        byte[] encrypted = encrypt(data, iv, key);
        // The layout is IV then ciphertext: a 32-byte ciphertext gives a 48-byte array with the IV
        // in bytes 0-15.
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    public static byte[] decrypt(byte[] data, byte[] iv, byte[] key, boolean padded) {
        if (null != data && data.length != 0) {
            if (iv == null) {
                iv = new byte[16];
            }

            AesTransform transform = new AesTransform();
            // Unlike encrypt, this method takes no mode parameter, and mode 1 is always used.
            transform.setMode(1);
            transform.setIv(iv);
            transform.setPadded(padded);
            transform.setKey(key);
            MemoryStream2 stream = new MemoryStream2(data);
            Object unused = null;

            byte[] result;
            try {
                result = transform.decrypt(stream);
            } finally {
                stream.dispose();
            }

            return result;
        } else {
            return new byte[0];
        }
    }

    public static byte[] decryptWithIv(byte[] data, byte[] key) {
        byte[] payload;
        // Input of 17 bytes or more is split, with bytes 0-15 as the IV and the rest as payload;
        // for example, 48 bytes split 16/32. Input of 16 bytes or fewer is used whole as the
        // payload.
        if (ArrayUtil.wrap(data).getLength() <= 16) {
            payload = new byte[ArrayUtil.wrap(data).getLength()];
            ArrayUtil.copy(ArrayUtil.wrap(data), 0, ArrayUtil.wrap(payload), 0, ArrayUtil.wrap(payload).getLength());
        } else {
            payload = new byte[ArrayUtil.wrap(data).getLength() - 16];
            ArrayUtil.copy(ArrayUtil.wrap(data), 16, ArrayUtil.wrap(payload), 0, ArrayUtil.wrap(payload).getLength());
        }

        byte[] iv;
        // The IV copies the first 16 bytes, or all of a shorter input, and any IV bytes left over
        // stay zero.
        ArrayUtil.copy(ArrayUtil.wrap(data), 0, ArrayUtil.wrap(iv = new byte[16]), 0, ArrayUtil.wrap(data).getLength() <= 16 ? ArrayUtil.wrap(data).getLength() : ArrayUtil.wrap(iv).getLength());
        // Padding is assumed on, as encryptWithRandomIv produces.
        return decrypt(payload, iv, key, true);
    }
}
