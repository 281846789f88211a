/*
 * Reads and writes a page-view record made of fixed fields, two reserved ints and a trailing set
 * of optional blocks. The page width read first doubles as the flag word that OptionalBlocksCodec
 * uses to decide which blocks follow, so the writer must store the same value.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.PageView;

public final class ObjectRecordCodec {
    public static PageView readObjectRecord(InputStreamReader2 reader) {
        PageView data = new PageView();
        data.setPageWidth(reader.readInt());
        data.setDpi(reader.readInt());
        data.copyBrushTo(RectCodec.readRect(reader));
        data.setZoom(IntArrayIo.readInt(reader));
        data.setPageHeight(IntArrayIo.readInt(reader));
        // The reserved values are read and dropped; the writer emits zeros in their place.
        reader.readInt(); // reserved
        reader.readInt(); // reserved
        // This must come after setPageWidth, since it reads the flag word back from data.
        data.setContent(OptionalBlocksCodec.readOptionalBlocks(data.getPageWidth(), reader));
        return data;
    }

    public static void writeObjectRecord(PageView data, BinaryWriter writer) {
        writer.writeInt(data.getPageWidth());
        writer.writeInt(data.getDpi());
        RectCodec.writeRect(data.getBrush(), writer);
        IntArrayIo.writeInt(data.getZoom(), writer);
        IntArrayIo.writeInt(data.getPageHeight(), writer);
        writer.writeInt(0); // reserved
        writer.writeInt(0); // reserved
        OptionalBlocksCodec.writeOptionalBlocks(data.getContent(), data.getPageWidth(), writer);
    }
}
