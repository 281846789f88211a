/*
 * Parses a 4×4 matrix record for the matrix handlers. Twelve floats come from the stream, and the
 * other four entries are fixed, giving an affine matrix stored as doubles. Subclasses supply the
 * element and decide where the finished matrix goes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.records4.CoordinateBase;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.core.imaging.cad.hoops.util.Cast;

abstract class MatrixReaderBase extends BaseReader
{
    /**
     * Returns expected coordinate array size.
     *
     * @return expected coordinate array size
     */
    final int getMatrixSize()
    {
        return 16;
    }

    @Override
    public boolean parse(RenderState state, StyleElement content)
    {
        if (state == null)
        {
            throw new BaseException("Null hoops parser.");
        }

        CoordinateBase coordinates = Cast.as(content, CoordinateBase.class);

        if (coordinates == null)
        {
            return false;
        }

        if (state.getColorSpace() == null)
        {
            return false;
        }

        if (getMatrixSize() < 16)
        {
            return false;
        }

        try
        {
            // Entries 3, 7 and 11 are fixed at 0 and entry 15 at 1 instead of being read.
            coordinates.setCoords(new double[getMatrixSize()]);
            coordinates.getCoords()[11] = 0.0f;
            coordinates.getCoords()[7] = 0.0f;
            coordinates.getCoords()[3] = 0.0f;
            coordinates.getCoords()[15] = 1.0f;

            // The loop stops before index 15 and skips 3, 7 and 11, so exactly 12 floats are read,
            // into slots 0–2, 4–6, 8–10 and 12–14.
            for (int idx = 0; idx < 15; ++idx)
            {
                if ((idx != 3) && (idx != 7) && (idx != 11))
                {
                    coordinates.getCoords()[idx] = state.getColorSpace().readFloat();
                }
            }

            return true;
        }
        catch (RuntimeException re)
        {
            return false;
        }
    }
}
