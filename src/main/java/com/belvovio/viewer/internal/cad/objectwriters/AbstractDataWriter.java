/*
 * Forms the base of a small chain of field writers over one CadDataWriter: each method encodes one
 * kind of field, and a subclass opts in by overriding it. Here only writeBoolean (as a bit
 * boolean) and writeLong (as a bit long-long) emit anything. Every other method writes nothing, so
 * a field sent through a writer that never overrides it is dropped.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

/**
 * Base field writer; most methods write nothing here and are overridden
 * by the subclasses that have the field.
 */
public abstract class AbstractDataWriter {

    protected final CadDataWriter getWriter() {
        return _writer;
    }

    private void setWriter(CadDataWriter value) {
        this._writer = value;
    }

    private CadDataWriter _writer;

    /**
     * The stream writer is fixed at construction, and setWriter is private, so subclasses can only
     * read it through getWriter.
     */
    public AbstractDataWriter(CadDataWriter streamWriter) {
        this.setWriter(streamWriter);
    }

    public void writeBoolFlag(boolean value) {

    }

    public void writeIntValue(int value) {
    }

    public void writeBitFlag(boolean value) {
    }

    public void writeHasFlag(boolean value) {

    }

    public void writeBoolean(boolean value) {
        getWriter().writeBitBoolean(value);
    }

    public void writeFlaggedByte(boolean aLeadingFlag, byte byteValue) {

    }

    public void writeUnsignedByte(byte value) {
    }

    public void writeShortAndByte(int rec, byte recIndex, boolean isExternal, boolean isReadOnly, boolean isXDependent) {
    }

    public void writeByteValue(byte value) {
    }

    public void writeLong(long value) {
        getWriter().writeBitLongLong(value);
    }
}
