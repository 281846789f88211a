/*
 * Reads a given number of four-int records into a ColorModelSource array. The ints are read in the
 * order x, y, width, height, and each group is copied into the next array slot.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cM;

import com.belvovio.viewer.internal.c.a.cd.support.T.InputStreamReader2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

/**
 * Allows to read complex struct from stream
 */
public class ObjectArrayReader {
    public static ColorModelSource[] readRecords(int size, InputStreamReader2 reader) {
        // Each slot is filled with copyTo rather than by assignment, so the array built here must
        // already hold an object in every slot.
        ColorModelSource[] result = (ColorModelSource[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.getType(ColorModelSource.class), size));
        for (int i = 0; i < result.length; i++) {
            ColorModelSource value = new ColorModelSource();
            value.setX(reader.readInt());
            value.setY(reader.readInt());
            value.setWidth(reader.readInt());
            value.setHeight(reader.readInt());
            value.copyTo(result[i]);
        }
        return result;
    }
}
