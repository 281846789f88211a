/*
 * Wraps exactly eight bytes as a 64-bit BitArray2 and exposes single bits through boolean getters.
 * Getters exist only for indices 0-2, 27-29, 33-42 and 63. Each getter reads its bit straight from
 * the same BitArray2 on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.BitArray2;

/**
 * Character requirement flags decoded from 64 bits.
 */
public class FontFlags {

    /**
     * This field is package-private and not final, so code in this package can replace it after
     * construction.
     */
    BitArray2 bits;

    public FontFlags(byte[] encoded) {
        // Any length other than 8 throws IllegalArgumentException. A null array fails with
        // NullPointerException when its length is read. BitArray2 decides how bytes map to bit
        // indices.
        if (encoded.length != 8) {
            throw new IllegalArgumentException("Character requirements must be 64 bits (8 bytes).");
        }

        bits = new BitArray2(encoded);
    }

    public boolean isFlag0() {
        return bits.get(0);
    }

    public boolean isFlag1() {
        return bits.get(1);
    }

    public boolean isFlag2() {
        return bits.get(2);
    }



    public boolean isFlag27() {
        return bits.get(27);
    }

    public boolean isFlag28() {
        return bits.get(28);
    }

    public boolean isFlag29() {
        return bits.get(29);
    }


    public boolean isFlag33() {
        return bits.get(33);
    }

    public boolean isFlag34() {
        return bits.get(34);
    }

    public boolean isFlag35() {
        return bits.get(35);
    }

    public boolean isFlag36() {
        return bits.get(36);
    }

    public boolean isFlag37() {
        return bits.get(37);
    }

    public boolean isFlag38() {
        return bits.get(38);
    }

    public boolean isFlag39() {
        return bits.get(39);
    }

    public boolean isFlag40() {
        return bits.get(40);
    }

    public boolean isFlag41() {
        return bits.get(41);
    }


    public boolean isFlag42() {
        return bits.get(42);
    }


    public boolean isFlag63() {
        return bits.get(63);
    }


}
