/*
 * Reads a Bounds from three consecutive int32 values, assigned to X, Y and Z in that order; there
 * is no writer.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.Bounds;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class CoordinateCodec
{
    public static Bounds readCoordinates(BinaryReader r)
    {
        final Bounds coordinates = new Bounds();
        coordinates.setX(r.readInt32());
        coordinates.setY(r.readInt32());
        coordinates.setZ(r.readInt32());
        return coordinates;
    }

    private CoordinateCodec()
    {
    }
}
