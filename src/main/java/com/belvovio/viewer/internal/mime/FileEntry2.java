/*
 * Entry base whose name and getSize value are copied at construction into its own ParagraphState.
 * getSize returns the timestamp field.
 */
package com.belvovio.viewer.internal.mime;

abstract class FileEntry2 {
    private ParagraphState state = new ParagraphState();

    protected FileEntry2(ParagraphState source) {
        source.copyTo(state);
    }

    public String getName() {
        return state.name;
    }

    public long getSize() {
        return state.timestamp;
    }
}
