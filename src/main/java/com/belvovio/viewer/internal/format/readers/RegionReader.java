/*
 * Reads brush data from two ints and a float, then gradient properties whose presence is set by
 * the first int, which serves as their flag word.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.BrushData;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class RegionReader {
    public static BrushData readRegion(InputStreamReader2 stream) {
        BrushData result = new BrushData();

        result.setWidth(stream.readInt());
        result.setHeight(stream.readInt());
        result.setAngle(stream.readFloat());
        result.setGradient(new ObjectPropertiesReader(result.getWidth()).readObjectProperties(stream));

        return result;
    }
}
