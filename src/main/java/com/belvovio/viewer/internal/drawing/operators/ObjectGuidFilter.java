/*
 * Rebuilds objects[0] as a FontRecord that carries a GUID, a size and a payload of bytes, then
 * parses that payload into a typed block. The GUID is read as an int32, two int16 values and a
 * tail. Its string form is looked up in guidTable, and the position found there selects one of
 * eleven readers. Each reader works on a separate reader over a ByteStream of the payload, so
 * parsing never advances the outer stream. The parsed block is stored through setFontInfo, and the
 * record replaces the original in the array.
 */
package com.belvovio.viewer.internal.drawing.operators;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.AbstractBlock;
import com.belvovio.viewer.internal.core.shared.graphics.vector.errors.ShapeException;
import com.belvovio.viewer.internal.core.shared.common.support.guid.Guid2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader.RecordHandler;
import com.belvovio.viewer.internal.format.readers.ColorRecordReader;
import com.belvovio.viewer.internal.format.readers.FlagRecordReader;
import com.belvovio.viewer.internal.format.readers.GridRecordReader;
import com.belvovio.viewer.internal.format.readers.HeaderReader2;
import com.belvovio.viewer.internal.format.readers.ImageInfoReader;
import com.belvovio.viewer.internal.format.readers.LayoutRecordReader;
import com.belvovio.viewer.internal.format.readers.MatrixRecordReader;
import com.belvovio.viewer.internal.format.readers.PairRecordReader;
import com.belvovio.viewer.internal.format.readers.PointReader;
import com.belvovio.viewer.internal.format.readers.RectReader;
import com.belvovio.viewer.internal.format.readers.RectRecordReader;
import com.belvovio.viewer.internal.drawing.records.FontRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

public class ObjectGuidFilter extends RecordHandler {
    /**
     * Maps each GUID string to its position, and the switch in handle uses that position as its
     * case label. The order of the entries matters: inserting one in the middle would shift every
     * case after it.
     */
    private static final StringIndexMap guidTable = new StringIndexMap(
            "{633C80A4-1843-482B-9EF2-BE2834C5FDD4}",
            "{D3A1DBE1-8EC4-4C17-9F4C-EA97AD1C343D}",
            "{537E597D-251E-48DA-9664-29CA496B70F8}",
            "{DD6A0022-58E4-4A67-9D9B-D48EB881A53D}",
            "{A7CE72A9-0F7F-40D7-B3CC-D0C02D5C3212}",
            "{718F2615-7933-40E3-A511-5F68FE14DD74}",
            "{8B2DD6C3-EB07-4D87-A5F0-7108E26A9C5F}",
            "{99C354EC-2A31-4F3A-8C34-17A803B33A25}",
            "{74D29D05-69A4-4266-9549-3CC52836B632}",
            "{63CBF3EE-C526-402C-8F71-62C540BF5142}",
            "{1077AF00-2848-4441-9489-44AD4C2D7A2C}");

    @Override
    public boolean handle(RecordBase[] objects, OutputSink stream) {
        FontRecord record = new FontRecord(objects[0]);
        InputStreamReader2 source = new InputStreamReader2(stream);
        // Java evaluates these arguments left to right, so the parts are read in stream order: one
        // int32, two int16 values, then the remaining tail.
        record.setName(new Guid2(source.readInt32(), source.readInt16(), source.readInt16(), source.readGuidTail()));
        record.setSize(source.readInt32());
        // The payload is copied out of the stream in one read of getSize6() bytes, which leaves
        // the outer stream just past it.
        record.setData(source.readBytes(record.getSize6()));

        AbstractBlock block = null;
        InputStreamReader2 bin = new InputStreamReader2(new ByteStream(record.getData()));
        try {
            // An index of 0 selects FlagRecordReader and 10 selects PointReader. Any result
            // outside 0 to 10 reaches the default case and throws ShapeException, naming the GUID.
            switch (ObjectGuidFilter.guidTable.indexOf(record.getName().toString())) {
                case 0x00:
                    block = FlagRecordReader.readFlag(bin);
                    break;
                case 0x01:
                    block = PairRecordReader.readRect(bin);
                    break;
                case 0x02:
                    block = MatrixRecordReader.readMatrix(bin);
                    break;
                case 0x03:
                    block = RectRecordReader.readSize(bin);
                    break;
                case 0x04:
                    block = ColorRecordReader.readColor(bin);
                    break;
                case 0x05:
                    block = GridRecordReader.readGrid(bin);
                    break;
                case 0x06:
                    block = LayoutRecordReader.readLayout(bin);
                    break;
                case 0x07:
                    block = HeaderReader2.readHeader(bin);
                    break;
                case 0x08:
                    block = ImageInfoReader.readImageInfo(bin);
                    break;
                case 0x09:
                    block = RectReader.readRect(bin);
                    break;
                case 0x0A:
                    block = PointReader.readPoint(bin);
                    break;
                default:
                    throw new ShapeException(Strings.concat(new Object[]{"Unknown ObjectGuid: ", record.getName()}));
            }
        } finally {
            // The payload reader is disposed whether parsing succeeds or throws, including when
            // the default case throws.
            if (bin != null) {
                bin.dispose();
            }
        }

        // Reached only when a case matched, so block is still null here only if the chosen reader
        // itself returned null.
        record.setFontInfo(block);
        objects[0] = record;
        return true;
    }
}
