/*
 * Record typed 16385 on construction that adds a mode, a weight, a handle and a GridSize to the
 * header. The name "enabled" covers two separate bits: isEnabled and setEnabled use bit 0 of the
 * inherited flags, while setEnabledBit uses bit 0 of mode. Neither updates the other.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.drawing.nodes.GridSize;

public final class FontRecord extends StructBase {
    private int mode;
    private int weight;
    private int handle;
    private GridSize font;

    public FontRecord(BaseRecord source) {
        super(source);
        this.setType((short)16385);
    }

    public boolean isEnabled() {
        return this.isFlagSet(0);
    }

    public void setEnabled(boolean value) {
        this.setFlag(0, value);
    }

    public void setEnabledBit(boolean value) {
        // -2 has every bit set except bit 0, so this clears only that bit. For example, mode 7
        // becomes 6, and value true restores 7.
        this.mode &= -2;
        if (value) {
            this.mode |= 1;
        }

    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int value) {
        this.weight = value;
    }

    public int getHandle() {
        return this.handle;
    }

    public void setHandle(int value) {
        this.handle = value;
    }

    public GridSize getFont() {
        return this.font;
    }

    public void setFont(GridSize value) {
        this.font = value;
    }
}
