/*
 * A plain holder for one entry's offset and flag, read by EntryListRecord when it writes its entry
 * list.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

public final class EntryItem {
    /**
     * Multiplied by 32 when written.
     */
    private int offset;

    private byte flag;

    public EntryItem() {
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    public final byte getFlag() {
        return this.flag;
    }

    public final void setFlag(byte value) {
        this.flag = value;
    }
}
