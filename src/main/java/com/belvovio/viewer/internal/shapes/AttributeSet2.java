/*
 * Keeps a set of boolean flags packed into one int, together with an int array, a mode, priority,
 * offset, depth and an owning ChartDimensions. The low 16 bits of bits hold the flag values, and
 * the upper 16 bits record which flags have been explicitly set. Each flag getter returns its own
 * default until its setter has run once. copyFrom transfers the array, mode and packed bits from
 * another instance.
 */
package com.belvovio.viewer.internal.shapes;

public class AttributeSet2 {
    private int[] values = new int[0];
    private int mode;
    private int priority = 0;
    String locale = "en-US";
    String region = "US";
    String attribution = "Powered by Bing";
    String provider = null;
    private int offset = 0;
    private int depth = 0;
    private ChartDimensions owner;
    private int bits;

    /**
     * Copying runs from dst into this. The array is duplicated so later edits to one instance do
     * not reach the other; a null dst.values keeps the current array. Priority, offset, depth,
     * owner and the strings are not copied.
     */
    void copyFrom(AttributeSet2 dst, ArgbPacker s) {
        if (dst.values != null) {
            values = new int[dst.values.length];
            System.arraycopy(dst.values, 0, values, 0, values.length);
        }
        mode = dst.mode;
        bits = dst.bits;
    }

    public boolean isVisible() {
        return getFlag(128, true);
    }

    public void setVisible(boolean value) {
        setFlag(128, value);
    }

    public boolean isEnabled() {
        return getFlag(4, false);
    }

    public void setEnabled(boolean value) {
        setFlag(4, value);
    }

    public boolean isEditable() {
        return getFlag(32, true);
    }

    public void setEditable(boolean value) {
        setFlag(32, value);
    }

    public boolean isSelectable() {
        return getFlag(8, true);
    }

    public void setSelectable(boolean value) {
        setFlag(8, value);
    }

    public boolean isLocked() {
        return getFlag(16, true);
    }

    public void setLocked(boolean value) {
        setFlag(16, value);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] value) {
        values = value;
        markCached(2);
    }

    public int getDisplayIndex() {
        // Flag 1 defaults to true, so this returns 0 until setDisplayIndex is called with a
        // nonzero value.
        return getFlag(1, true) ? 0 : 1;
    }

    public void setDisplayIndex(int value) {
        setFlag(1, value == 0);
    }

    int getMode() {
        // Returns 2 until setMode has run once, whatever the mode field holds.
        return hasCachedBit(64) ? mode : 2;
    }

    void setMode(int value) {
        markCached(64);
        mode = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        priority = value;
    }

    public boolean isHidden() {
        return getFlag(256, false);
    }

    public void setHidden(boolean value) {
        setFlag(256, value);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    ChartDimensions getOwner() {
        return owner;
    }

    void setOwner(ChartDimensions value) {
        owner = value;
        // owner must be non-null because isLocked is called on it; a locked owner makes this not
        // hidden, and an unlocked one makes it hidden.
        setHidden(!owner.isLocked());
    }

    // The upper 16 bits record which flags have been explicitly set.
    boolean hasCachedBit(int value) {
        // The mask must be below 0x10000, or the shifted bits fall off the int; for example, mask
        // 128 is tested as 0x800000.
        return (bits & value << 16) != 0;
    }

    void markCached(int value) {
        bits |= value << 16;
    }

    boolean getFlag(int value, boolean default_) {
        if (hasCachedBit(value)) {
            return (bits & value) != 0;
        }
        return default_;
    }

    void setFlag(int value, boolean s) {
        // Marks the flag first so that getFlag stops using its default; setVisible(false) leaves
        // 0x800000 set and clears 128, so isVisible then returns false.
        markCached(value);
        if (s) {
            bits |= value;
        }
        else {
            bits &= ~value;
        }
    }
}
