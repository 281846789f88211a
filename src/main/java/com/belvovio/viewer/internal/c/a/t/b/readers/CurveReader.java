/*
 * Reads three ints in stream order, hue then saturation then brightness, into a color record.
 */
package com.belvovio.viewer.internal.c.a.t.b.readers;

import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.c.a.t.b.model.ColorRecord;

class CurveReader {

    /**
     * Reads the base color.
     *
     * @param reader RecordReader
     */
    public static ColorRecord readCurve(RecordReader reader) {
        // The order of the three reads matches the stream layout, so reordering them would swap
        // the values.
        ColorRecord color = new ColorRecord();
        color.setHue(reader.readInt()); // Hue
        color.setSaturation(reader.readInt()); // Saturation
        color.setBrightness(reader.readInt()); // Brightness
        return color;
    }
}
