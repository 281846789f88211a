/*
 * Wraps an Rc4Cipher that is keyed once at construction. Each transform call runs the cipher over
 * the input into a new array of the same length. decrypt performs the same operation.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.cipher.Rc4Cipher;

public class StreamCipher {
    private Rc4Cipher cipher = new Rc4Cipher();

    public StreamCipher(byte[] key) {
        this.cipher.setKey(key);
    }

    public byte[] decrypt(byte[] bytes) {
        return this.transform(bytes);
    }

    public byte[] transform(byte[] bytes) {
        byte[] output = new byte[bytes.length];
        this.cipher.crypt(bytes, output);
        return output;
    }
}
