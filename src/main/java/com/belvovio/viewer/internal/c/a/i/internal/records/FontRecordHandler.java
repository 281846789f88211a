/*
 * Decodes a font record whose layout depends on the parser version, with thresholds at 600 and
 * 1300. It reads style, weight, charset, size, ratio, spacing, a color entry and a list of 16-bit
 * codes. It then stores these fields and registers the record in the parser's font map under its
 * id. From version 1300 it first scans tagged chunks until one is tagged 1, and it returns without
 * storing anything if a skip is negative or fewer than 8 bytes remain.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.FontRecord;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.primitives.ColorInfo;
import com.belvovio.viewer.internal.c.a.i.internal.colorconvert.ColorConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.core.internal.lists.ArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class FontRecordHandler extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int dataSize) {

        FontRecord record = TypeHelper.cast(unknownRecord, FontRecord.class);
        if (record == null) {
            return;
        }

        int id = reader.readInt();

        Stream2 handle = reader.getStream();
        if (parser.getVersion() >= 1300) {
            // a is the tag and b the length to skip before the next tag pair; the first skip is
            // zero, and once a tag equals 1 the stream sits just after that pair.
            int a = 0, b = 0;
            while (a != 1) {
                if (b < 0) {
                    return;
                }
                handle.seek(b, 1);
                if (reader.getAvailableBytes() < 8) {
                    return;
                }
                a = reader.readInt();
                b = reader.readInt();
            }
        }

        short style = reader.readShort();
        short weight = reader.readShort();
        short charSet = reader.readShort();
        // Only versions 600 to 1299 have a 2-byte gap after the charset.
        if (parser.getVersion() < 1300 && parser.getVersion() >= 600) {
            handle.seek(2, 1);
        }
        double size = reader.readUnits(parser.getStride());
        // Stored as a percentage, so 150 becomes a ratio of 1.5.
        double ratio = reader.readShort() / 100.0;
        if (parser.getVersion() >= 600) {
            handle.seek(2, 1);
        }
        double spacing = reader.readAngle(parser.getStride());

        // Versions 1300 and up skip 46 bytes here, 600 to 1299 skip 52, and earlier versions skip
        // nothing.
        if (parser.getVersion() >= 1300) {
            handle.seek(46, 1);
        } else if (parser.getVersion() >= 600) {
            handle.seek(52, 1);
        }
        ColorInfo colorInfo = reader.readColorEntry(parser.getVersion());
        // The gap before the code count is 10 bytes before version 600 and 16 bytes from then on.
        handle.seek(parser.getVersion() < 600 ? 10 : 16, 1);

        short codesCount = reader.readShort();
        // Clamps the count to the 2-byte codes still available; a negative count makes the loop
        // read nothing.
        if (codesCount > reader.getAvailableBytes() / 2)
            codesCount = (short) (int) (reader.getAvailableBytes() / 2);

        long pos = handle.getPosition();
        ArrayRecord codes = new ArrayRecord();
        for (int i = 0; i < codesCount; i++) {
            codes.add(reader.readShort());
        }
        // The two index ints sit at a fixed 20 bytes past the start of the code list, however many
        // codes were read, so this is an absolute seek from the saved position.
        handle.seek(pos + 20, 0);

        int val2 = reader.readInt();
        int val3 = reader.readInt();

        record.setId(id);
        record.setStyle(style);
        record.setWeight(weight);
        record.setCharset(charSet);
        record.setSize(size);
        record.setRatio(ratio);
        record.setSpacing(spacing);
        record.setColorInfo(colorInfo);
        // Pixel data is produced by converting the color entry with the parser's color profiles.
        record.getColorData().setPixels(ColorConverter2.convertImage(colorInfo, parser.getColorProfiles()));
        record.setValues(codes);
        record.setFirstIndex(val2);
        record.setSecondIndex(val3);

        // Registering under the id read first means a later font with the same id goes into the
        // same key.
        parser.releaseResources().getFonts().put(id, record);
    }
}
