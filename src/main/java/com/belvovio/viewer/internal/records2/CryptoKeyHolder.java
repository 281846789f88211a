/*
 * Holds a random key buffer and uses a PasswordProtector built from the key-derivation settings to
 * protect the buffer with a password, unlock it, or save its parameters into new EncryptionParams
 * and EncryptionInfo2 objects for writing.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.bytestream.RandomGeneratorBase;

class CryptoKeyHolder {
    private final PasswordProtector cipher;

    private byte[] buffer;

    public byte[] getBuffer() {
        return buffer;
    }

    public CryptoKeyHolder(EncryptionInfo encryptionInfo, EncryptionInfo2 fragments) {
        cipher = new PasswordProtector(encryptionInfo.getKeyDerivation(), fragments);
        // The cipher's bit size divided by 8 gives the buffer length, so a 256-bit size gives a
        // 32-byte buffer.
        buffer = new byte[encryptionInfo.getCipher().getBitSize() / 8];
        RandomGeneratorBase.createDefault().nextBytes(buffer);
    }

    public void encryptValue(String password) {
        cipher.protect(password, buffer);
    }

    public boolean decryptValue(String password) {
        // The one-element array lets unlock hand back a new buffer, which is stored back into the
        // field whatever the result.
        byte[][] value = new byte[][]{buffer};
        boolean result = cipher.unlock(password, value);
        buffer = value[0];
        return result;
    }

    void writeKeyTo(EncryptionInfo encryptionInfo, PasswordKeyEncryptorWriter fragmentWriter) {
        encryptionInfo.setKeyDerivation(new EncryptionParams());
        fragmentWriter.setKeyData(new EncryptionInfo2());
        fragmentWriter.getKeyData().setDataBlock(buffer);
        cipher.saveParams(encryptionInfo.getKeyDerivation(), fragmentWriter.getKeyData());
    }
}
