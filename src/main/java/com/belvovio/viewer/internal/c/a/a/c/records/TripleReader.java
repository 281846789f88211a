/*
 * Reads three ints into an RGB record in red, green, blue order, so reordering the calls would
 * swap the channels.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.ba.RgbRecord;

public class TripleReader {

    public static RgbRecord readRgb(StreamReader2 reader) {
        final RgbRecord result = new RgbRecord();
        result.setRed(reader.readInt());
        result.setGreen(reader.readInt());
        result.setBlue(reader.readInt());
        return result;
    }
}
