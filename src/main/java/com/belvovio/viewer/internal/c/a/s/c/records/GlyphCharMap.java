package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Flags property whose bits 0 and 16 can be set.
 */

public class GlyphCharMap extends FlagsRecordBase {
    /**
     * Initializes a new instance of the {@link GlyphCharMap} class.
     *
     * @param bit16Value initial value.
     */
    public GlyphCharMap(long bit16Value) {
        // Flags start as the given value with the default-state flag false. The default
        // constructor passes 0, so no bit is set.
        super(0x033F, false, bit16Value);
    }

    /**
     * Initializes a new instance of the GlyphCharMap class.
     */
    public GlyphCharMap() {
        this(0);
    }

    /**
     * Sets the bit16.
     */
    public final void setBit16(boolean value) {
        // 1 << 16 is 0x10000, which is 65536.
        setFlag(1 << 16, value);
    }

    /**
     * Sets bit 0.
     */
    public final void setBit0(boolean value) {
        setFlag(1 << 0, value);
    }

    /**
     * Sets the flag.
     */
    private void setFlag(int flag, boolean value) {
        if (value) {
            // The mask keeps the stored value within the unsigned 32-bit range.
            setValue((getValue() | (flag & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
        } else {
            // ~(flag & mask) also sets the upper 32 bits, and the final mask drops them. For
            // example, 0x10001 with bit 16 cleared becomes 0x00001.
            setValue(getValue() & (~(flag & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
        }
    }

}
