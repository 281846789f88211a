package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.ShapeStyle;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;

public final class RecordCodec {

    /**
     * Reads a block; the brush gets the bytes of the given size
     * that are left after the handle, the reserved value and the pen.
     */
    public static ShapeStyle readBlock(int currentOffset, InputStreamReader2 accessor) {
        ShapeStyle block = new ShapeStyle();
        final long startOffset = accessor.getBaseStream().getPosition();
        // read header
        block.setHandle(HandleRecordCodec.readHandle(accessor));
        block.setReserved(accessor.readInt32());

        // read shapePen
        block.setFillStyle(PenRecordCodec.readPenRecord(accessor));

        // read brush
        int brushSizeBytes = currentOffset - (int) (accessor.getBaseStream().getPosition() - startOffset);
        block.setLineStyle(BrushCodec.readBrush(brushSizeBytes, accessor));
        return block;
    }

    public static void writeBlock(ShapeStyle block, BinaryWriter writer, PageCursor page) {
        HandleRecordCodec.writeHandle(block.getHandle(), writer);
        writer.writeInt(block.getReserved());
        PenRecordCodec.writePenRecord(block.getFillStyle(), writer);
        BrushCodec.writeBrush(block.getLineStyle(), writer, page);
    }
}
