/*
 * Arithmetic right shift, so the sign is kept: -8 shifted by 1 gives -4.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.bits;

public class BitShift {
    public static int shiftRight(int wr, int wl) {
        return wr >> wl;
    }
}
