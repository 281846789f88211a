package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.core.codecs.graphics.format.drawing.SizeRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads Point.
 */
public class PointReader {
    /**
     * Reads Point.
     *
     * @param reader Binary reader.
     * @return The Point.
     */
    public static SizeRecord readPoint(InputStreamReader2 reader) {
        SizeRecord data = new SizeRecord();
        data.setWidth(reader.readInt());
        data.setHeight(reader.readInt());
        return data;
    }
}
