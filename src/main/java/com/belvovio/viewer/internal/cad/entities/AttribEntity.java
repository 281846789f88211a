/*
 * Variant of the attribute loader that moves the handle position around each read and write and
 * uses the readString2/writeString pair for text. It also carries a lock-position bit, which is
 * read as one bit into a 0/1 short and written back as one bit from that short.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

public class AttribEntity extends CadAttribEntity {
    public AttribEntity(CadAttrib attrib, int streamOffset, DrawingHeader header) {
        super(attrib, streamOffset, header);
    }

    @Override
    public void read() {
        // rewindHandle runs before the base read begins, and beforeRead later calls seekToHandle
        // before its own work.
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer builder) {
        writeOwnerReferences();
        super.write(builder);
        syncStreamState();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    public void setName4(String value) {
        writeString(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeXdata(BitBuffer builder) {
        advanceHandle();
        super.writeXdata(builder);
    }

    @Override
    protected void readAttribFlags() {
        // A compact byte is consumed and dropped; writeCoreC writes a zero byte in the same slot.
        readByteCompact();
    }

    @Override
    protected void writeCoreC() {
        builder.writeByte((byte) 0);
    }

    @Override
    protected void writeFooter() {
        if (readBit()) {
            getAttrib().setLockPositionFlag((short) 1);
        } else {
            getAttrib().setLockPositionFlag((short) 0);
        }
    }

    @Override
    protected void writeCoreD() {
        // The bit is true only when the flag is present and non-zero; both null and 0 write false.
        builder.writeBit(getAttrib().getLockPositionFlag() != null
                && (getAttrib().getLockPositionFlag() == null ? (short) 0 : getAttrib().getLockPositionFlag().shortValue()) != 0);
    }
}
