/*
 * Holds a colour index, a bit set of style flags and two short values. The single-bit setters
 * clear their bit and then set it again only when enabled, so the other bits are left as they
 * were. copyFrom always copies the flags, copies the colour only when the context asks for it,
 * and, when values are requested, copies the other's low value into both short values.
 */
package com.belvovio.viewer.internal.shapes;

class StyleSettings2 {
    private int colorIndex = 1025;

    private int styleFlags = 2560;

    private short lowValue = 4095;

    private short highValue = 4095;

    /**
     * The two short values keep their field defaults of 4095, since only the colour and the flags
     * are set here.
     */
    StyleSettings2(int reserved, int currentColor, int fillProps) {
        this.colorIndex = currentColor;
        this.styleFlags = fillProps;
    }

    void copyFrom(StyleSettings2 other, CopyContext context) {
        if (context.copyValues) {
            this.lowValue = other.lowValue;
            this.highValue = other.lowValue;
        }
        if (context.copyColor) {
            this.colorIndex = other.colorIndex;
        }
        this.styleFlags = other.styleFlags;
    }

    int getLowValue() {
        return this.lowValue;
    }

    // Also resets the high value to the same value
    void setLowValue(int value) {
        // The cast keeps only the low 16 bits, so 70000 is stored as 4464.
        this.lowValue = (short) value;
        this.highValue = this.lowValue;
    }

    int getHighValue() {
        return this.highValue;
    }

    void setHighValue(int value) {
        this.highValue = (short) value;
    }

    int getColorIndex() {
        return this.colorIndex;
    }

    void setColorIndex(int value) {
        this.colorIndex = value;
    }

    int getStyleFlags() {
        return this.styleFlags;
    }

    void setStyleFlags(int value) {
        this.styleFlags = value;
    }

    void setFlagOne(boolean enabled) {
        // Example: flags of 2560 become 2561 with true and stay 2560 with false.
        this.styleFlags = this.styleFlags & ~1;
        this.styleFlags = this.styleFlags | (enabled ? 1 : 0);
    }

    void setFlagTwo(boolean enabled) {
        this.styleFlags = this.styleFlags & ~2;
        this.styleFlags = this.styleFlags | (enabled ? 2 : 0);
    }

    void setFlag16(boolean enabled) {
        this.styleFlags = this.styleFlags & ~16;
        this.styleFlags = this.styleFlags | (enabled ? 16 : 0);
    }

    void setFlag256(boolean enabled) {
        this.styleFlags = this.styleFlags & ~256;
        this.styleFlags = this.styleFlags | (enabled ? 256 : 0);
    }

    public boolean isFlag128() {
        return (this.styleFlags & 128) != 0;
    }

    public void setFlag128(boolean enabled) {
        this.styleFlags = this.styleFlags & ~128;
        this.styleFlags = this.styleFlags | (enabled ? 128 : 0);
    }

    boolean isFlag64() {
        return (this.styleFlags & 64) != 0;
    }

    void setFlag64(boolean enabled) {
        this.styleFlags = this.styleFlags & ~64;
        this.styleFlags = this.styleFlags | (enabled ? 64 : 0);
    }

    /**
     * The size is fixed at 8, whatever the fields hold.
     */
    int getRecordSize() {
        return 8;
    }
}
