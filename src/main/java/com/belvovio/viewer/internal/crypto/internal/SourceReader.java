/*
 * Reads one color value from the record and keeps it for getSource.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class SourceReader extends RecordReader {
    private DrColor2 source;

    @Override
    protected final void readFields() throws Exception {
        this.source = this.getReader().readColor();
    }

    public final DrColor2 getSource() {
        return this.source;
    }
}
