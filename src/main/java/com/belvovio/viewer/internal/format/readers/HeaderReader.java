/*
 * Builds an ImageHeader from the reader in a fixed order: a style record, a run of ints and
 * floats, two counts, and then a palette. EntryListReader reads the palette using those two counts
 * from the same header, so the counts must be set first.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.conversion.ShortConverter;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ImageHeader;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads image header data.
 */
public class HeaderReader {
    /**
     * Reads image header data from the reader.
     *
     * @param reader The binary reader.
     * @return The image header.
     */
    public static ImageHeader readHeader(InputStreamReader2 reader) {
        ImageHeader table = new ImageHeader();
        table.setStyle(StyleRecordReader.readStyle(reader));

        table.setTimestamp(reader.readInt());
        // Depth and format are each read as a full int and then narrowed with
        // ShortConverter.toShort.
        table.setDepth(ShortConverter.toShort(reader.readInt()));
        table.setColors(reader.readInt());
        table.setStride(reader.readInt());
        table.setWidth(reader.readInt());
        table.setFormat(ShortConverter.toShort(reader.readInt()));

        table.setDpiX(reader.readFloat());
        table.setHeight(reader.readInt());
        table.setDpiY(reader.readFloat());
        table.setBias(reader.readFloat());
        table.setGamma(reader.readFloat());
        table.setFlags(reader.readInt());

        // Compression gives the number of floats and planes the number of points that
        // EntryListReader reads; a value of zero or less skips that part.
        table.setCompression(reader.readInt());
        table.setPlanes(reader.readInt());
        table.setPalette(new EntryListReader(table).readEntries(reader));

        return table;
    }
}
