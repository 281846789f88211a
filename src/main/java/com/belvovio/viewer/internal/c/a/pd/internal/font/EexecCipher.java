/*
 * Implements a rolling-key byte cipher: each byte is XORed with the high byte of a 16-bit key, and
 * the key then advances using the cipher byte. Because the key moves on every call, one instance
 * must handle a single stream from its start and in order. The mode passed to the constructor
 * picks the starting key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

class EexecCipher {
    private int key;

    /**
     * Any value other than EEXEC or CHARSTRING matches no case, so the key stays 0 and the cipher
     * starts from there.
     */
    public EexecCipher(int encryptionType) {
        switch (encryptionType) {
            case EncryptionType.EEXEC:
                this.key = 55665;
                break;
            case EncryptionType.CHARSTRING:
                this.key = 4330;
                break;
        }
    }

    // The key constants for encryption and decryption
    private static final int multiplier = 52845;
    private static final int increment = 22719;

    /**
     * Example: with the EEXEC start key 55665 (0xD971), the high byte is 0xD9, so plain 0x00
     * becomes 0xD9. The key advances from the produced cipher byte, which lets decryptByte rebuild
     * the same key sequence.
     */
    public byte encryptByte(byte text) {
        // Compute the encrypted byte
        byte cipherByte = (byte) ((text & 0xff) ^ ((byte) (key >> 8) & 0xff));

        // Update the key for the next byte
        key = (((cipherByte & 0xff) + key) * multiplier + increment) & 0xffff;
        return cipherByte;
    }

    /**
     * The key update uses the incoming cipher byte, as encryptByte does, so both directions stay
     * in step.
     */
    public byte decryptByte(byte cipher) {
        // Compute the decrypted byte
        byte textByte = (byte) ((cipher & 0xff) ^ ((byte) (key >> 8) & 0xff));

        // Update the key for the next byte
        key = (((cipher & 0xff) + key) * multiplier + increment) & 0xffff;
        return textByte;
    }

    /**
     * The registered values 0 and 1 must match the EEXEC and CHARSTRING constants used by the
     * constructor switch.
     */
    static final class EncryptionType extends EnumBase {
        private EncryptionType() {
        }

        static {
            EnumBase.register(new EnumBase.EnumBuilder(EncryptionType.class, Integer.class) {
                {
                    add("Eexec", 0L);
                    add("Charstring", 1L);
                }
            });
        }

        public static final int EEXEC = 0;
        public static final int CHARSTRING = 1;
    }
}
