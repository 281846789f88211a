/*
 * Keeps a 16-bit running key for a byte-by-byte XOR cipher, starting from a value chosen by Mode.
 * encrypt and decrypt both XOR with the key's high byte and then advance the key using the
 * unencrypted byte. Because of that, decrypting a sequence from a fresh instance in the same mode
 * restores the bytes that encrypt was given.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.sync.EnumBase;

class EexecCipher {
    private int state;

    private static final int multiplier = 52845;
    private static final int increment = 22719;

    public EexecCipher(int sequence) {
        switch (sequence) {
            // From 55665 the first key byte is 55665 >> 8 = 217, so encrypting 0 gives 217. A
            // sequence value other than the two modes leaves state at 0.
            case Mode.EEXEC:
                state = 55665;
                break;
            case Mode.CHARSTRING:
                state = 4330;
                break;
        }
    }

    //region Inner Types
    static final class Mode extends EnumBase {
        private Mode() {
        }

        public static final int EEXEC = 0;
        public static final int CHARSTRING = 1;

        static {
            register(new PlainEnumInfo(Mode.class, Integer.class) {
                {
                    addConstant("Eexec", 0L);
                    addConstant("Charstring", 1L);
                }
            });
        }
    }

    //endregion

    public byte encrypt(byte plain) {
        byte keyByte = (byte) (state >> 8);
        byte ret = (byte) (plain & 0xff ^ (keyByte) & 0xff);

        state = ((int) plain & 0xff) + state;
        // The multiply can overflow int, but the low 16 bits kept by the mask below are
        // unaffected, so state always ends within 0..65535.
        state *= multiplier;
        state += increment;
        state &= 0xffff;
        return ret;
    }

    public byte decrypt(byte cipher) {
        byte keyByte = (byte) (state >> 8);
        byte ret = (byte) (cipher & 0xff ^ (keyByte) & 0xff);

        state = ((int) ret & 0xff) + state;
        state *= multiplier;
        state += increment;
        state &= 0xffff;
        return ret;
    }
}
