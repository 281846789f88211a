/*
 * Encrypts or decrypts one byte per call: each output byte is the input XOR the high byte of a
 * 16-bit state, and the state then advances.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

// Byte cipher with a 16-bit running key; the phase selects the initial key.
class EexecCipher {

    /**
     * Running 16-bit key; each call changes it, so bytes must pass through in stream order.
     */
    private int state;

    /**
     * Phase 0 starts at 55665 and phase 1 at 4330; any other phase leaves the state at zero.
     */
    public EexecCipher(int phase)
    {
        switch (phase) {
            case 0:
                this.state = 55665;
                break;
            case 1:
                this.state = 4330;
                break;
        }
    }

    public final byte encrypt(byte b) {
        // With the phase-0 start of 55665, the first key byte is 217.
        byte key = (byte) (state >> 8);
        byte cipher = (byte) (TypeUtil.toInt(b, 6) ^ TypeUtil.toInt(key, 6));
        // The mask keeps only the low 16 bits after the multiply and add.
        state = ((TypeUtil.toInt(b, 6) + state) * 52845 + 22719) & ((1 << 16) - 1);
        return cipher;
    }

    public final byte decrypt(byte b) {
        byte key = (byte) (state >> 8);
        byte plain = (byte) (TypeUtil.toInt(b, 6) ^ TypeUtil.toInt(key, 6));
        state = (TypeUtil.toInt(plain, 6) + state) * 52845 + 22719 & ((1 << 16) - 1);
        return plain;
    }
}
