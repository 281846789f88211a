package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.GridSize;

public final class HandleRecordCodec {

    /**
     * Reads the Handle object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of Handle.
     */
    public static GridSize readHandle(InputStreamReader2 reader) {
        GridSize handle = new GridSize();

        int value = reader.readInt();
        // The upper 20 bits hold the rows and the low 12 bits hold the columns. For example,
        // 0x00003005 gives rows 3 and columns 5. Masking through long keeps the shifted rows
        // unsigned.
        handle.setRows((int) (((long) (value) & 0xfffff000L) >> 12));
        handle.setColumns((int) ((value) & 0xfff));
        return handle;
    }

    /**
     * Writes the Handle object into specified stream.
     *
     * @param handle The Handle object.
     * @param writer The binary writer.
     */
    public static void writeHandle(GridSize handle, BinaryWriter writer) {
        // Out-of-range values are masked. Rows above 0xFFFFF or columns above 0xFFF lose their
        // high bits and do not round-trip.
        writer.writeInt(((((handle.getRows()) & 0xfffff) << 12) | (handle.getColumns()) & 0xfff));
    }
}
