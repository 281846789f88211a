package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.formats.metafile.core.model.ColorMap;
import com.belvovio.viewer.internal.io.StreamReader2;

/**
 * Color map reader.
 */
public class ColorMapReader {
    /**
     * Reads the color map.
     *
     * @param reader Metafile reader.
     * @return Color map.
     */
    public static ColorMap readColorMap(StreamReader2 reader) {
        ColorMap map = new ColorMap();
        map.setRed(reader.readBytes(256));
        map.setGreen(reader.readBytes(256));
        map.setBlue(reader.readBytes(256));
        map.setAlpha(reader.readBytes(256));
        return map;
    }
}
