/*
 * Stateful Type 1 byte cipher. Each call XORs the byte with the high byte of a 16-bit state, then
 * advances the state from the ciphertext byte. Bytes must therefore pass in stream order, one
 * instance per stream. halfKey 0 and 1 pick the two starting states; any other value leaves the
 * state at 0.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.type1;

public class Type1Cipher {
    private int state;
    public Type1Cipher(int halfKey) {
        // Standard Type 1 keys: 0 for eexec data, 1 for charstrings
        switch (halfKey)
        {
            case 0:
                state = 55665;
                break;
            case 1:
                state = 4330;
                break;
        }
    }


    public final byte encrypt(byte value) {
        // (state >> 8) & 0xff takes the high byte of the 16-bit state as the key byte.
        byte b1 = (byte)((value & 0xff) ^ ((byte)(state >> 8) & 0xff));
        // encrypt advances from its output byte and decrypt from its input byte; both are the
        // ciphertext, which keeps the two directions in step. The & 0xffff keeps the state within
        // 16 bits.
        state = (((b1 & 0xff) + state) * 52845 + 22719) & 0xffff;
        return b1;
    }



    public final byte decrypt(byte value) {
        byte b1 = (byte)((value & 0xff) ^ ((byte)(state >> 8) & 0xff));
        state = (((value & 0xff) + state) * 52845 + 22719) & 0xffff;
        return b1;
    }

}
