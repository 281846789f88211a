/*
 * Reads four 16-bit fields from a record: height and width as unsigned values, one skipped short,
 * then a signed type.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class HeaderReader extends RecordReader {
    private int type;
    private int width;
    private int height;

    @Override
    protected final void readFields() throws Exception {
        // Masking with 65535 turns a negative short such as -1 into 65535.
        this.height = this.getReader().readShort() & 65535;
        this.width = this.getReader().readShort() & 65535;
        this.getReader().readShort();
        this.type = this.getReader().readShort();
    }

    public final int getType() {
        return this.type;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
