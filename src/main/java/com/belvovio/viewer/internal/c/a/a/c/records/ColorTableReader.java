package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.ColorTable;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Color table reader.
 */
public class ColorTableReader {
    /**
     * Reads the color table.
     *
     * @param reader Metafile reader.
     * @return Color table.
     */
    public static ColorTable readColorTable(StreamReader2 reader) {
        ColorTable table = new ColorTable();
        table.setCount(reader.readInt());
        table.setStart(IntValueReader.readInt(reader));
        table.setEnd(IntValueReader.readInt(reader));
        return table;
    }
}
