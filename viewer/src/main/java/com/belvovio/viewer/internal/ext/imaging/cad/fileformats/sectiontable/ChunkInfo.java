/*
 * Holds one chunk's type byte, offset and size as HeaderSectionHandler reads them. The type has no
 * getter, so only the offset and size are ever read back.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.sectiontable;

public class ChunkInfo {
    private byte type;

    public void setType(byte type) {
        this.type = type;
    }

    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
