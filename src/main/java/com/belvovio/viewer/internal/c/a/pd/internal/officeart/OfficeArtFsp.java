/*
 * Holds shape information as a fixed sequence: a 32-bit shape id, a rectangle, a point, 32-bit
 * flags, then one byte each for the row and column index. writeText reads that sequence and
 * writeBinary writes the same one, so the two methods must change together. The rectangle and
 * point are created once and have no setters, so callers edit them in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Shape information structure
 */
public class OfficeArtFsp extends AbstractMlWriter {

    /**
     * An unsigned 32-bit value kept in a long, so values above 2^31−1 stay positive.
     */
    private long shapeId;
    private RectRecord bounds = new RectRecord();
    private PointRecord layout = new PointRecord();
    private long flags;
    /**
     * Stored as a short, the type that BitConverter2.readByte returns and writeByte accepts.
     */
    private short rowIndex;
    private short colIndex;

    public long getShapeId() {
        return shapeId;
    }

    public void setShapeId(long value) {
        shapeId = value;
    }

    public RectRecord getBounds() {
        return bounds;
    }

    public PointRecord getLayout() {
        return layout;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long value) {
        flags = value;
    }

    public short getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(short value) {
        rowIndex = value;
    }

    public short getColIndex() {
        return colIndex;
    }

    public void setColIndex(short value) {
        colIndex = value;
    }

    @Override
    protected void writeText(BinaryReader stream) {
        // This order defines the layout; for example, the flags start only after the rectangle and
        // point bytes have been consumed.
        setShapeId(BitConverter2.readUInt32(stream));
        getBounds().visitText(stream);
        getLayout().visitText(stream);
        setFlags(BitConverter2.readUInt32(stream));
        setRowIndex(BitConverter2.readByte(stream));
        setColIndex(BitConverter2.readByte(stream));
    }

    @Override
    protected void writeBinary(BinaryWriter stream) {
        // Must mirror writeText field for field, or a written record reads back shifted.
        BitConverter2.writeUInt32(stream, getShapeId());
        getBounds().visitBinary(stream);
        getLayout().visitBinary(stream);
        BitConverter2.writeUInt32(stream, getFlags());
        BitConverter2.writeByte(stream, getRowIndex());
        BitConverter2.writeByte(stream, getColIndex());
    }
}
