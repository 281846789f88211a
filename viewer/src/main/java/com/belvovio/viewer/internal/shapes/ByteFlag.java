/*
 * Holds one flag byte; reset clears it, and isFlagSet tests its upper four bits.
 */
package com.belvovio.viewer.internal.shapes;

class ByteFlag {
    byte flags;

    public void reset() {
        flags = 0x00;
    }

    boolean isFlagSet() {
        // True only when the upper four bits equal 0001, so 0x1F gives true and 0x30 gives false.
        return (((flags & 255) & 240) == 0x10);
    }
}
