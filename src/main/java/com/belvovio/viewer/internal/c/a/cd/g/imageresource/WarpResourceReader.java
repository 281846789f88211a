/*
 * Parses a resource into a CharacterTable in a fixed order. A 54-byte header holds the flags, a
 * six-value transform, the pivot and the font count. Font records, format entries, a 28-byte
 * metrics block ending in a glyph count, and the glyph codes follow. Last comes a tail whose size
 * follows from the package length. Each count is a signed 16-bit value, and a negative one throws
 * ImageLoadException before any array is sized.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceIo;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.CharacterTable;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.FontRecord;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.FormatEntry;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GlyphEntry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class WarpResourceReader implements RecordCodec {

    @Override
    public boolean accepts(StreamContainer streamContainer, int imageResourceId) {
        final byte[] data = new byte[8];

        if (streamContainer.read(data) == data.length) {
            final int signature1 = ByteConverter2.readInt32(data, 0);
            final int signature2 = ByteConverter2.readInt32(data, 4);

            return (signature1 == 0x3842494D) && (0x74795368 == signature2);
        }
        return false;
    }

    @Override
    public ContentHeader createResource(StreamContainer streamContainer, int imageResourceId) {
        byte[] data = ResourceIo.readBytes(streamContainer, 12L);
        // The package length is the 32-bit value at offset 8 of these 12 bytes. The position after
        // them is where the package, and the tail computation, starts.
        int lengthOfPackage = ByteConverter2.readInt32(data, 8);
        if (lengthOfPackage < 0) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong type tool resource length");
        }

        long startOfPackage = streamContainer.getPosition();

        // Header layout: 16-bit flags at 0, six doubles at 2 through 49, a 16-bit pivot at 50 and
        // the 16-bit font count at 52.
        data = ResourceIo.readBytes(streamContainer, 54L);

        CharacterTable descriptor = new CharacterTable();
        descriptor.setFlags(ByteConverter2.readInt16(data, 0));

        double[] transform = new double[6];

        for (int i = 0; i < transform.length; i++) {
            int temp = 2 + i * 8;
            transform[i] = ByteConverter2.readDouble(data, temp);
        }

        descriptor.setTransform(transform);
        descriptor.setPivot(ByteConverter2.readInt16(data, 50));
        short faceCount = ByteConverter2.readInt16(data, 52);
        if (faceCount < 0) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong font count in type tool resource");
        }

        FontRecord[] fontRecord = new FontRecord[faceCount];
        for (int i = 0; i < fontRecord.length; i++) {
            // Each font record is 6 bytes of style type and font id, three strings read by
            // ResourceIo.readString, then 10 bytes of char set, size and colour.
            data = ResourceIo.readBytes(streamContainer, 6L);

            FontRecord item = new FontRecord();
            item.setStyleType(ByteConverter2.readInt16(data, 0));
            item.setFontId(ByteConverter2.readInt32(data, 2));

            item.setFontName(ResourceIo.readString(streamContainer));
            item.setFontFamily(ResourceIo.readString(streamContainer));
            item.setFontStyle(ResourceIo.readString(streamContainer));

            data = ResourceIo.readBytes(streamContainer, 10L);
            item.setCharSet(ByteConverter2.readInt16(data, 0));
            item.setFontSize(ByteConverter2.readInt32(data, 2));
            item.setFontColor(ByteConverter2.readInt32(data, 6));

            fontRecord[i] = item;
        }
        descriptor.setEntries(fontRecord);

        byte[] sizeData = ResourceIo.readBytes(streamContainer, 2L);
        short count = ByteConverter2.readInt16(sizeData, 0);
        if (count < 0) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong style count in type tool resource");
        }
        FormatEntry[] formatData = new FormatEntry[count];

        for (int i = 0; i < formatData.length; i++) {
            FormatEntry item = new FormatEntry();

            // Each entry is 26 bytes: an unsigned 16-bit font id narrowed to short, a 16-bit size
            // and five 32-bit metrics at offsets 4 to 20. Bytes 24 and 25 are the bold and italic
            // flags, where any non-zero byte means true.
            byte[] formatEntry = ResourceIo.readBytes(streamContainer, 26);
            final int ushortOffset = 0; // offset of the entry's first field
            item.setFontId((short) ByteConverter2.readUInt16(formatEntry, ushortOffset));
            item.setSize(ByteConverter2.readInt16(formatEntry, ushortOffset + 2));
            item.setWidth(ByteConverter2.readInt32(formatEntry, ushortOffset + 4));
            item.setHeight(ByteConverter2.readInt32(formatEntry, ushortOffset + 8));
            item.setAscent(ByteConverter2.readInt32(formatEntry, ushortOffset + 12));
            item.setDescent(ByteConverter2.readInt32(formatEntry, ushortOffset + 16));
            item.setLeading(ByteConverter2.readInt32(formatEntry, ushortOffset + 20));

            item.setBold((formatEntry[ushortOffset + 24] & 0xFF) > 0);
            item.setItalic((formatEntry[formatEntry.length - 1] & 0xFF) > 0);

            formatData[i] = item;
        }
        descriptor.setFormats(formatData);

        // Holds six 32-bit fields at offsets 2 to 22 after a 16-bit field at 0, then the 16-bit
        // glyph count at 26.
        byte[] reserved = ResourceIo.readBytes(streamContainer, 28L);
        int indexOffset = 0;
        descriptor.setReserved(ByteConverter2.readInt16(reserved, indexOffset));
        descriptor.setBaseOffset(ByteConverter2.readInt32(reserved, indexOffset + 2));
        descriptor.setScale(ByteConverter2.readInt32(reserved, indexOffset + 6));
        descriptor.setOffsetX(ByteConverter2.readInt32(reserved, indexOffset + 10));
        descriptor.setOffsetY(ByteConverter2.readInt32(reserved, indexOffset + 14));

        descriptor.setSpanX(ByteConverter2.readInt32(reserved, indexOffset + 18));
        descriptor.setSpanY(ByteConverter2.readInt32(reserved, indexOffset + 22));

        short glyphsCount = ByteConverter2.readInt16(reserved, indexOffset + 26);
        if (glyphsCount < 0) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong glyph count in type tool resource");
        }
        // These four bytes are read only to advance the stream; the next line replaces the buffer.
        data = ResourceIo.readBytes(streamContainer, 4L);

        // Four bytes per glyph, of which only the first 16 bits feed setCode. The largest count,
        // 32767, needs 131068 bytes.
        data = ResourceIo.readBytes(streamContainer, 4 * glyphsCount);
        GlyphEntry[] glyphs = new GlyphEntry[glyphsCount];

        for (int i = 0; i < glyphs.length; i++) {
            GlyphEntry item = new GlyphEntry();
            item.setCode((TypeHelper.extractBits(Short.valueOf(ByteConverter2.readInt16(data, i * 4)), 7)));

            glyphs[i] = item;
        }
        descriptor.setGlyphs(glyphs);


        // The tail runs from here to startOfPackage plus lengthOfPackage. For example, start 12,
        // length 500 and position 400 leave 112 bytes. Fewer than 32 throws.
        long remaining = (startOfPackage + lengthOfPackage) - streamContainer.getPosition();
        if (remaining < 32L || remaining > Integer.MAX_VALUE) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong type tool resource length");
        }
        data = ResourceIo.readBytes(streamContainer, (int) remaining);
        // Keeps the fixed offsets below, which reach byte 31, inside the returned array.
        if (data.length < 32) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.ImageLoadException("Wrong type tool resource length");
        }
        descriptor.setKind(ByteConverter2.readInt16(data, 0));
        // Each bound is one odd-offset byte taken as unsigned, so it runs from 0 to 255. The whole
        // tail is also kept as the payload.
        descriptor.setMinX((short) (data[25] & 0xFF));
        descriptor.setMinY((short) (data[27] & 0xFF));
        descriptor.setMaxX((short) (data[29] & 0xFF));
        descriptor.setMaxY((short) (data[31] & 0xFF));

        descriptor.setPayload(data);
        return descriptor;
    }
}
