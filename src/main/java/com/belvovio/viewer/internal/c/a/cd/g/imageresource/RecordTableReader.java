/*
 * Parses a tagged list of pattern records into a StyleListResource. accepts takes any of three
 * constants as the second tag. createResource reads an int32 at offset 4 as the version and an
 * int32 at offset 8 as the total byte length of the records. It then loops until that many bytes
 * have been consumed. Each record is an int32 length followed by that many bytes, padded to a
 * 4-byte boundary measured from the record's start. parseRecord turns each record's bytes into a
 * Pattern2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.thirdparty.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.thirdparty.imaging.psd.format.imageresources.StreamHelper;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Alignment;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.BitmapImage2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.Pattern2;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.StyleListResource;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class RecordTableReader implements RecordCodec {
    @Override
    public final boolean accepts(StreamContainer stream, int streamLength) {
        byte[] format = new byte[8];
        if ((stream.read(format) == 8)) {
            int tag = ByteConverter2.toInt32(format, 0);
            int descriptorTag = ByteConverter2.toInt32(format, 4);
            // Any one of the three second-tag constants selects this reader, provided the first
            // tag matches.
            return (tag == 943868237) && ((1348564084 == descriptorTag) || (1348564018 == descriptorTag) || (1348564019 == descriptorTag));
        } else {
            return false;
        }
    }

    @Override
    public final ContentHeader createResource(StreamContainer stream, int streamLength) {
        stream.seek(4, 0);
        int version = ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0);
        int recordsLength = ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0);
        // endAll is fixed once; if recordsLength is 0, the loop never runs and the resource gets
        // an empty array.
        long endAll = stream.getPosition() + recordsLength;
        ItemList<Pattern2> records = new ItemList<Pattern2>();
        while (stream.getPosition() < endAll) {
            long posPatternItemBegin = stream.getPosition();
            // The length prefix is read first, and patternData holds only the bytes after it.
            byte[] patternData = StreamHelper.readBytes(stream, ByteConverter2.toInt32(StreamHelper.readBytes(stream, 4), 0));
            Pattern2 patternItem = parseRecord(patternData);
            records.addItem(patternItem);
            // The padding is computed from posPatternItemBegin, which is before the length prefix,
            // so the 4 prefix bytes count toward the alignment.
            Alignment.padTo4(stream, posPatternItemBegin);
        }
        return new StyleListResource(version, records.toArray(new Pattern2[0]));
    }

    /**
     * Layout of the record bytes: int32 version at 0, int32 image mode at 4 (narrowed to short),
     * int16 height at 8, int16 width at 10, then a name string at 12, a Pascal-style id string,
     * and the remaining bytes as pixel data.
     */
    private static Pattern2 parseRecord(byte[] data) {
        int patternVersion = ByteConverter2.toInt32(data, 0);
        short patternImageMode = (short) ByteConverter2.toInt32(data, 4);
        short patternHeight = ByteConverter2.toInt16(data, 8);
        short patternWidth = ByteConverter2.toInt16(data, 10);
        int pos = 12;
        // Trailing NUL characters are removed from the name before it is stored.
        String patternName = Strings.trimEnd(StreamHelper.readString(data, pos), new char[] { (char) 0 });
        pos += StreamHelper.getStringLength(patternName) + 1;
        String patternIDString = Strings.trimEnd(StreamHelper.readPascalString(data, pos), new char[] { (char) 0 });
        // the id string is padded to an even length
        pos += StreamHelper.getPascalStringLength(patternIDString) + (StreamHelper.getPascalStringLength(patternIDString) % 2);
        // Every byte after the id string becomes raw pixel data, and BitmapImage2 receives it
        // along with the image mode.
        byte[] rawData = new byte[(int) (data.length - pos)];
        System.arraycopy(data, pos, rawData, 0, rawData.length);
        BitmapImage2 rawDataObj = new BitmapImage2(rawData, patternImageMode);
        Pattern2 item = new Pattern2();
        item.setVersion(patternVersion);
        item.setColorModel(patternImageMode);
        item.setHeight(patternHeight);
        item.setWidth(patternWidth);
        item.setName(patternName);
        item.setUnicodeName(patternIDString);
        item.setPixelData(rawDataObj);
        return item;
    }
}
