/*
 * Reads and writes a layout frame record whose first int, stored as the page index, also serves as
 * a flag word. Fixed fields come first, then a count-prefixed id array. A style block follows, and
 * bit 0 of the flag word decides its kind. Extended blocks come last, but only when
 * ExtendedFlagsCodec finds one of its bits set. The writer emits the same fields in the same order
 * and needs the same flag value to stay in step with the reader.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.drawing.nodes.Fill;
import com.belvovio.viewer.internal.drawing.nodes.GradientFill;
import com.belvovio.viewer.internal.drawing.nodes.LayoutFrame;
import com.belvovio.viewer.internal.drawing.nodes.SolidFill;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class CompoundRecordCodec2 {
    public static LayoutFrame readCompoundRecord(InputStreamReader2 reader) {
        LayoutFrame data = new LayoutFrame();

        data.setPageIndex(reader.readInt());
        data.setLineCount(reader.readInt());
        data.setColumnCount(IntArrayIo.readInt(reader));
        data.copyMatrixTo(PointCodec.readPoint(reader));
        data.setIds(IntArrayIo.readIntArray(reader.readInt(), reader));

        // Bit 0 picks the style encoding. For example, page index 5 has bit 0 set, so a stream
        // block is read, and 5 & 222 = 4 also brings in extended blocks.
        Fill style = (data.getPageIndex() & 1) == 1
                ? StreamBlockIo.readStreamBlock(reader)
                : ListRecordCodec.readList(reader);
        data.setStyle(style);

        if (ExtendedFlagsCodec.hasExtendedFlags(data.getPageIndex())) {
            data.setSlot(ExtendedFlagsCodec.readExtendedBlocks(data.getPageIndex(), reader));
        }

        return data;
    }

    public static void writeCompoundRecord(LayoutFrame data, BinaryWriter writer, PageCursor state) {
        writer.writeInt(data.getPageIndex());
        writer.writeInt(data.getLineCount());
        IntArrayIo.writeInt(data.getColumnCount(), writer);
        PointCodec.writePoint(data.getMatrix(), writer);
        writer.writeInt(data.getIds().length);
        IntArrayIo.writeIntArray(data.getIds(), writer);

        // The stored style must be a SolidFill when bit 0 is set and a GradientFill otherwise,
        // matching the reader's choice.
        if ((data.getPageIndex() & 1) == 1) {
            StreamBlockIo.writeStreamBlock(TypeHelper.cast(data.getStyle(), SolidFill.class), writer);
        } else {
            ListRecordCodec.writeList(TypeHelper.cast(data.getStyle(), GradientFill.class), writer);
        }

        if (ExtendedFlagsCodec.hasExtendedFlags(data.getPageIndex())) {
            ExtendedFlagsCodec.writeExtendedBlocks(data.getSlot(), data.getPageIndex(), writer);
        }
    }
}
