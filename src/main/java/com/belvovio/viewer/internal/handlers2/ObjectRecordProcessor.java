/*
 * Reads an object record whose payload is parsed according to a GUID. A Bounds key is read first,
 * built from an int32, two int16s and a uint64. Then come an int32 payload length and that many
 * payload bytes. The length is checked against the bytes left in the record, measured from the
 * position captured before the first read. The payload is parsed by a separate BinaryReader over a
 * BufferStream of those bytes, and the key string's index in objectGuids picks one of eleven
 * readers; the Frame that reader returns becomes the record's pattern.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.emfreaders.ColorCorrectionReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ObjectRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {

    /**
     * Known object GUIDs in a fixed order. Each entry's position is the case number in the switch
     * below, so reordering or inserting entries changes which reader runs for a given key.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap objectGuids = new com.belvovio.viewer.internal.core.api.shared.codec.collections
            .StringIndexMap(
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
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.FontRecord fontRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.FontRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        // Start of the body, used to work out how many bytes the key and length fields consumed.
        long pos = stream.getPosition();
        fontRecord.setFont(new com.belvovio.viewer.internal.core.api.shared.codec.geometry.Bounds(reader.readInt32(), reader.readInt16(), reader.readInt16(), reader.readUInt64()));
        fontRecord.setLength(reader.readInt32());
        // Bytes left in the record after the fields read so far
        long remaining = fontRecord.getIndex() - (stream.getPosition() - pos);
        // A negative length, or one larger than the remaining bytes, is rejected before readBytes
        // is called. For example, with getIndex 100 and 4+2+2+8+4 = 20 bytes already consumed,
        // remaining is 80: a length of 81 throws RenderException, while 80 is accepted.
        if (fontRecord.getLength() < 0 || fontRecord.getLength() > remaining) {
            throw new com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException(
                    StringUtil.format(new Object[]{"Invalid object data length: ", fontRecord.getLength()}));
        }
        fontRecord.setBytes(reader.readBytes(fontRecord.getLength()));

        com.belvovio.viewer.internal.c.a.s.c.drawing.Frame frame = null;

        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader dataReader = new com.belvovio.viewer.internal.core.api.shared.codec.streams2
                .BinaryReader(new com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream(fontRecord.getBytes()));
        try {
            // The object's GUID selects the reader for its payload
            switch (objectGuids.indexOf(fontRecord.getFont().toString())) {
                case 0:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.VisibilityReader.readVisibility(dataReader);
                    break;
                case 1:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReader.readRect(dataReader);
                    break;
                case 2:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.ListReader.readList(dataReader);
                    break;
                case 3:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.DimensionReader.readDimensions(dataReader);
                    break;
                case 4:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.PaddingReader.readPadding(dataReader);
                    break;
                case 5:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.MatrixReader.readMatrix(dataReader);
                    break;
                case 6:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.RgbReader.readRgb(dataReader);
                    break;
                case 7:
                    frame = ColorCorrectionReader.readColorCorrection(dataReader);
                    break;
                case 8:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReader2.readRect(dataReader);
                    break;
                case 9:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeReader.readSize(dataReader);
                    break;
                case 10:
                    frame = com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeReader2.readSize(dataReader);
                    break;
                // Any index other than 0 to 10, meaning a key not present in objectGuids, lands
                // here and aborts the record with the key in the message.
                default:
                    throw new com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException(
                            StringUtil.format(new Object[]{"Unknown ObjectGuid: ", fontRecord.getFont()}));
            }
        } finally {
            // The payload reader is disposed whether the selected case returns normally or throws,
            // including the unknown-GUID error above.
            if (dataReader != null)
                dataReader.dispose();
        }

        // The pattern is set only after the payload reader has been disposed; the record is then
        // handed back in slot 0.
        fontRecord.setPattern(frame);
        record[0] = fontRecord;
        return true;
    }
}
