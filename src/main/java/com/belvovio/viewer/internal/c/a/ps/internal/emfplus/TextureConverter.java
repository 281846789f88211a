/*
 * Turns an EMF+ path into a PathGeometry by pairing its converted points with one type byte per
 * point-type entry. Bit 0x800 of the path flags is passed on to the point conversion.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.emfplus;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.PointArray;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.PathGeometry;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPath;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPathPointType;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPathPointTypeByte;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPathPointTypeRle;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusutil.PointHelper;

/**
 * <p>
 * Converter from EMF+ path to shared path data
 * </p>
 */
public class TextureConverter
{
    /**
     * The type bytes and the points are built separately and joined only by the PathGeometry
     * constructor.
     */
    public static PathGeometry convertTexture(EmfPlusPath texture)
    {
        final byte[] types = toByteArray(texture.getPointTypes());
        final PointArray imageArray = texture.getPoints();
        // Only bit 0x800 of the flags is read here, and it becomes the first boolean passed to
        // convertPointArray.
        final boolean flag = (texture.getFlags() & 0x800) > 0;
        return new PathGeometry(PointHelper.convertPointArray(imageArray, flag, false), types);
    }

    private static byte[] toByteArray(EmfPlusPathPointType[] items)
    {
        // The output has exactly one byte per entry, whichever of the two entry classes it is.
        final byte[] types = new byte[items.length];

        int i = 0;
        for (final EmfPlusPathPointType item : items)
        {
            if (item instanceof EmfPlusPathPointTypeRle)
            {
                // Only the low 8 bits of each value are kept. For example, a value of 0x1A3 gives
                // 0xA3.
                types[i] = (byte)(((EmfPlusPathPointTypeRle)items[i]).getValue() & 0x00FF);
            }
            else // EmfPlusPathPointTypeByte
            {
                // Any entry that is not of the run-length class is cast to the byte class, so a
                // third class would raise ClassCastException.
                types[i] = (byte)(((EmfPlusPathPointTypeByte)items[i]).getValue() & 0x00FF);
            }

            i++;
        }

        return types;
    }
}
