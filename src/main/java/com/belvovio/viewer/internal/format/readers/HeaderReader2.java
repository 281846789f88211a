/*
 * Reads a size record from three consecutive ints in the order width, height, depth.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.SizeRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class HeaderReader2 {
    public static SizeRecord readHeader(InputStreamReader2 stream) {
        SizeRecord result = new SizeRecord();
        result.setWidth(stream.readInt());
        result.setHeight(stream.readInt());
        result.setDepth(stream.readInt());
        return result;
    }
}
