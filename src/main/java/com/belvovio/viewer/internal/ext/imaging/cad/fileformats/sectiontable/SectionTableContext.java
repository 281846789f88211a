/*
 * Carries the values that HeaderSectionHandler.read gathers and passes between its steps: the
 * version, the code page index, the drawing header and the list of chunks. The version has a
 * setter only.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.sectiontable;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SectionTableContext {
    private short codePageIndex;
    private int version;
    private DrawingHeader header;

    public short getCodePageIndex() {
        return codePageIndex;
    }

    public void setCodePageIndex(short codePageIndex) {
        this.codePageIndex = codePageIndex;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public DrawingHeader getHeader() {
        return header;
    }

    private void setHeader(DrawingHeader header) {
        this.header = header;
    }

    private ChunkList chunks;

    public ChunkList getChunks() {
        return chunks;
    }

    private void setChunks(ChunkList chunks) {
        this.chunks = chunks;
    }

    public SectionTableContext(DrawingHeader header) {
        this.setHeader(header);
        // The chunk list is made empty here, so the handler can add chunks without checking for
        // null.
        this.setChunks(new ChunkList());
    }
}
