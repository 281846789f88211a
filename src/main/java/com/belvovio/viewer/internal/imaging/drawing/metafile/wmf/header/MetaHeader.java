/*
 * Shared fields for the clipboard headers. Subclasses fill them in parse, which returns the number
 * of bytes consumed, and callers read them through the getters.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header;

import com.belvovio.viewer.internal.emf.error.EmfException;

public abstract class MetaHeader {
    int version;
    int objectCount;
    int size;
    /**
     * Read by parse, but no getter exposes it.
     */
    int extra;

    public abstract int parse(byte[] data, int offset) throws EmfException;

    public int getVersion() {
        return this.version;
    }

    public int getObjectCount() {
        return this.objectCount;
    }

    public int getSize() {
        return this.size;
    }
}
