package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.CellRef2;

public final class BlockRecordCodec {

    /**
     * Reads the Block object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of Block.
     */
    public static CellRef2 readBlockRecord(InputStreamReader2 reader) {
        // The layout is handle, unused int, row, column via IntArrayIo, span, unused int. The
        // writer emits zeros for the unused ints, so the values read there are not preserved.
        CellRef2 block = new CellRef2();
        block.setHandle(HandleRecordCodec.readHandle(reader));
        reader.readInt(); // Value is skipped.
        block.setCellRow(reader.readInt());
        block.setCellCol(IntArrayIo.readInt(reader));
        block.setCellSpan(reader.readInt());
        reader.readInt(); // Value is skipped.
        return block;
    }

    /**
     * Writes the Block object into specified stream.
     *
     * @param block  The Block object.
     * @param writer The binary writer.
     */
    public static void writeBlockRecord(CellRef2 block, BinaryWriter writer) {
        HandleRecordCodec.writeHandle(block.getHandle(), writer);
        writer.writeInt(0); // Placeholder for the skipped value.
        writer.writeInt(block.getCellRow());
        IntArrayIo.writeInt(block.getCellCol(), writer);
        writer.writeInt(block.getCellSpan());
        writer.writeInt(0); // Placeholder for the skipped value.
    }
}
