/*
 * Reads rectangles stored as four shorts each. It returns either a single one as a Cursor, or
 * capacity of them as ColorModelSource values copied into the array's existing elements.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class Rect16Reader
{
    public static Cursor readRect16(InputStreamReader2 stream)
    {
        // Java evaluates arguments left to right, so the four shorts fill the constructor
        // parameters in stream order.
        return new Cursor(stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort());
    }

    public static ColorModelSource[] readRect16Array(int capacity, InputStreamReader2 stream)
    {
        ColorModelSource[] result = (ColorModelSource[])ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(ColorModelSource.class), capacity));

        for (int i = 0; i < result.length; i++)
        {
            ColorModelSource item = new ColorModelSource(stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort());
            // Each value is copied into the element already held at that index; capacity 0 returns
            // the array without reading.
            item.copyTo(result[i]);
        }

        return result;
    }
}
