/*
 * Parses a ChartRecord whose fixed fields are followed by two data blocks that are found by
 * offset. The fixed part is read in stream order: bounds, destination rectangle, a packed
 * operation, source origin and rect, background color and usage. Two groups of four integers then
 * describe the blocks, with the mask coordinates and one skipped value between the groups. Each
 * group, together with the record start and size, goes to an OffsetDataReader that fetches the
 * source and then the mask data, and the result replaces slot 0.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.common.core.imaging.records.codecs.BoundsCodec;
import com.belvovio.viewer.internal.common.core.imaging.records.codecs.ColorCodec;
import com.belvovio.viewer.internal.common.core.imaging.records.codecs.OffsetDataReader;
import com.belvovio.viewer.internal.serialization.records2.RectCodec;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.ChartRecord;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.PackedInt;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

/**
 * Parses the ChartRecord.
 */
public class ComplexRecordHandler2 extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] elements, InputStreamReader2 stream, RasterizationState pageState) {
        // The 8 header bytes are already consumed; this start offset is passed to both
        // OffsetDataReader calls so the block positions can be resolved against the record.
        long recordOffset = stream.getBaseStream().getPosition() - 8;// 4 + 4 : header
        ChartRecord record = new ChartRecord(elements[0]);
        record.setBounds(BoundsCodec.read(stream));
        record.setDestX(stream.readInt32());
        record.setDestY(stream.readInt32());
        record.setDestWidth(stream.readInt32());
        record.setDestHeight(stream.readInt32());
        record.setOperation(new PackedInt(stream.readInt32()));
        record.setSourceX(stream.readInt32());
        record.setSourceY(stream.readInt32());
        record.setSourceRect(RectCodec.read(stream));
        record.setBackgroundColor(ColorCodec.read(stream));
        record.setUsage(stream.readInt32());

        // These four integers locate the source block. They are only kept here, because the mask
        // fields follow them in the stream and must be consumed first.
        int xAxisLabelPos = stream.readInt32();
        int xAxisLabelArr = stream.readInt32();
        int xAxisLabelCount = stream.readInt32();
        int xAxisLabelSize = stream.readInt32();

        record.setMaskX(stream.readInt32());
        record.setMaskY(stream.readInt32());
        // The mask usage is skipped, so the source usage read above stays on the record.
        stream.readInt32();

        // These four integers locate the mask block, in the same order as the source group above.
        int yAxisLabelPos = stream.readInt32();
        int yAxisLabelArr = stream.readInt32();
        int yAxisLabelCount = stream.readInt32();
        int yAxisLabelSize = stream.readInt32();

        // Both blocks are read only after every fixed field has been consumed. The source block is
        // read before the mask block, and each reader gets the record start and size.
        record.setSourceData(new OffsetDataReader(recordOffset, record.getSize(), xAxisLabelPos, xAxisLabelArr, xAxisLabelCount, xAxisLabelSize, record.getFooterRows()).read(stream));
        record.setMaskData(new OffsetDataReader(recordOffset, record.getSize(), yAxisLabelPos, yAxisLabelArr, yAxisLabelCount, yAxisLabelSize, record.getGap()).read(stream));

        elements[0] = record;
        return true;
    }
}
