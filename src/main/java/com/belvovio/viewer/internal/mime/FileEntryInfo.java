/*
 * Mutable holder for one file entry's level, start and end offsets, length, size, primary and
 * secondary chunk references, tag and marker, each set through its own setter.
 */
package com.belvovio.viewer.internal.mime;

class FileEntryInfo {

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    private int level;

    /**
     * Tag and marker have setters only; nothing in this class reads them back.
     */
    public final void setTag(long value) {
        _tag = value;
    }

    private long _tag;

    public final ChunkRef getSecondaryData() {
        return _secondaryData;
    }

    public final void setSecondaryData(ChunkRef value) {
        _secondaryData = value;
    }

    private ChunkRef _secondaryData;

    public final ChunkRef getPrimaryData() {
        return _primaryData;
    }

    public final void setPrimaryData(ChunkRef value) {
        _primaryData = value;
    }

    private ChunkRef _primaryData;

    public final long getLength() {
        return _length;
    }

    public final void setLength(long value) {
        _length = value;
    }

    private long _length;

    public final long getSize() {
        return _size;
    }

    public final void setSize(long value) {
        _size = value;
    }

    private long _size;

    public final void setMarker(long value) {
        _marker = value;
    }

    private long _marker;

    public final long getEndOffset() {
        return _endOffset;
    }

    public final void setEndOffset(long value) {
        _endOffset = value;
    }

    private long _endOffset;

    public final long getStartOffset() {
        return _startOffset;
    }

    public final void setStartOffset(long value) {
        _startOffset = value;
    }

    private long _startOffset;

    /**
     * Tag and marker start at -1, while the other numeric fields start at 0 and both chunk
     * references at null.
     */
    public FileEntryInfo() {
        _tag = _marker = -1;
    }
}
