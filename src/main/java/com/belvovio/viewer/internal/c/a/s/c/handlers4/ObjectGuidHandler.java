/*
 * Reads an ObjectDataRecord whose body starts with an identifier built from a 32-bit field, two
 * 16-bit fields and a 64-bit field, followed by a length-prefixed data block. The block length is
 * checked against what is left of the record, and the block is copied out. The block is then
 * parsed from its own in-memory stream by a reader chosen by matching the identifier's string form
 * against a fixed table. The parsed object becomes the record's image source, and the record goes
 * back through the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.EmfPlusRecordBase;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ObjectDataRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.core.drawing.imaging.emf.identifiers.FontDescriptor;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ColorRecordParser;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.CompositeReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.IndexTripleReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeEightReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeElevenReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeFourteenReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.ObjectTypeTenReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.OffsetPairReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.PointPairParser;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.SimpleRecordReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.TripleFieldReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ObjectGuidHandler extends RecordParser {
    /**
     * An entry's position in this table is its case number in parse: the first string maps to case
     * 0 and the last to case 10. Reordering or inserting entries changes which reader handles
     * which identifier.
     */
    private static final StringIndexMap objectGuids = new StringIndexMap(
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
        "{1077AF00-2848-4441-9489-44AD4C2D7A2C}"
    );

    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        ObjectDataRecord objRecord = new ObjectDataRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);
        // This is the position before any body read. It is used to measure how many bytes the
        // identifier and the length field have consumed.
        long start = stream.getPosition();

        // Java evaluates arguments left to right, so the four reads run in stream order and take
        // 4, 2, 2 and 8 bytes.
        objRecord.setFontName(new FontDescriptor(reader.readUInt32(), reader.readUInt16(), reader.readUInt16(), reader.readInt64()));
        objRecord.setDataSize2(reader.readUInt32());
        // These are the bytes left in the record after the fixed fields. With getDataSize 100 and
        // 20 bytes consumed (16 for the identifier plus 4 for the length), remaining is 80.
        long remaining = objRecord.getDataSize() - (stream.getPosition() - start);
        // A negative declared length, or one above remaining, throws before any bytes are read.
        // With remaining 80, a length of 81 throws while 80 is accepted.
        if (objRecord.getDataSize2() < 0 || objRecord.getDataSize2() > remaining) {
            throw new MetafileStateException("Object data size exceeds record size");
        }
        // The cast to int happens only after the check, so the length is bounded by the record's
        // remaining size.
        objRecord.setData(reader.readBytes((int) objRecord.getDataSize2()));

        SizedRecord image = null;

        // A separate stream over the copied block keeps each reader inside the block's bytes,
        // while the outer stream stays positioned after the data.
        BinaryReader blobReader = new BinaryReader(new BufferStream(objRecord.getData()));
        try {
            // Each of the eleven table entries has its own case. Any other result from indexOf
            // reaches default, which throws with the identifier in the message.
            switch (objectGuids.indexOf(objRecord.getFontName().toString())) {
                case 0:
                    image = new SimpleRecordReader().parse(blobReader);
                    break;
                case 1:
                    image = new CompositeReader().parse(blobReader);
                    break;
                case 2:
                    image = new ObjectTypeTenReader().parse(blobReader);
                    break;
                case 3:
                    image = new OffsetPairReader().parse(blobReader);
                    break;
                case 4:
                    image = new ObjectTypeElevenReader().parse(blobReader);
                    break;
                case 5:
                    image = new ObjectTypeFourteenReader().parse(blobReader);
                    break;
                case 6:
                    image = new TripleFieldReader().parse(blobReader);
                    break;
                case 7:
                    image = new IndexTripleReader().parse(blobReader);
                    break;
                case 8:
                    image = new ColorRecordParser().parse(blobReader);
                    break;
                case 9:
                    image = new PointPairParser().parse(blobReader);
                    break;
                case 10:
                    image = new ObjectTypeEightReader().parse(blobReader);
                    break;
                default:
                    throw new MetafileStateException(StringUtil.concat("Unknown ObjectGuid: ", objRecord.getFontName().toString()));
            }
        } finally {
            // Disposing in finally releases the block reader both after a successful parse and
            // when a reader or the default case throws.
            if (blobReader != null) {
                blobReader.dispose();
            }
        }

        // The cast requires each reader's result to be an EmfPlusRecordBase; a SizedRecord of
        // another type would fail here with ClassCastException.
        objRecord.setImageSource((EmfPlusRecordBase) image);

        recordHeader[0] = objRecord;
        return true;
    }
}
