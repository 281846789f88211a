/*
 * Chooses the LineEnd that draws one end of a stroked line, using the cap type code stored in the
 * pen's graphics state. Codes 1 to 3 pick a plain cap when the pen matrix is the identity and a
 * scaled variant otherwise. Codes 17 to 20 build fixed classes, and code 255 uses a custom cap
 * path. Segmented lines, code 0, codes not listed and an ArgumentException from the custom path
 * all return null, so callers must accept null as no cap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.strokes2;

import com.belvovio.viewer.internal.core.api.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.DiamondCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.FlatCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.ScaledArrowCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.ScaledFlatCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.ScaledRoundCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.ShapeCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.SimpleArrowCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.SimpleRoundCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.SquareCap;
import com.belvovio.viewer.internal.core.api.graphics.internal.linecaps.TriangleCap;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.StrokeSettings;
import com.belvovio.viewer.internal.c.a.i.internal.transformedcaps.OutlinedCap;
import com.belvovio.viewer.internal.c.a.i.internal.transformedcaps.TransformedCap;

public class LineEndFactory
{
    /**
     * start selects the start or the end cap type and, for code 255, the start or the end path; a
     * line needs one call per end.
     */
    public static LineEnd createCap(StrokeSettings context, boolean segmented, boolean start)
    {
        //no cap for segmented lines
        if (segmented)
        {
            return null;
        }

        Pen settings = context.getPen().getGraphicsState();
        int cap = start ? settings.getStartCapType() : settings.getEndCapType();

        switch (cap)
        {
            case 0:
                return null;
            // The scaled variants of codes 1 to 3 receive half the pen width as their base and the
            // pen matrix as an AffineTransform, so a width of 4 gives a base of 2.
            case 1:
                if (settings.getMatrix().isIdentity())
                {
                    return new FlatCap();
                }
                else
                {
                    return new ScaledFlatCap(settings.getWidth() / 2f, settings.getMatrix().toAffineTransform());
                }
            case 2:
                if (settings.getMatrix().isIdentity())
                {
                    return new SimpleRoundCap();
                }
                else
                {
                    return new ScaledRoundCap(settings.getWidth() / 2f, settings.getMatrix().toAffineTransform());
                }
            case 3:
                if (settings.getMatrix().isIdentity())
                {
                    return new SimpleArrowCap();
                }
                else
                {
                    return new ScaledArrowCap(settings.getWidth() / 2f, settings.getMatrix().toAffineTransform());
                }
            case 17:
                return new SquareCap();
            case 18:
                // DiamondCap gets the full pen width, not the half width given to the scaled caps.
                return new DiamondCap(settings.getWidth());
            case 19:
                return new ShapeCap(context.getTransform(), context.getPen());
            case 20:
                return new TriangleCap();
            case 255:
                try
                {
                    // A path that has a stroke path gets OutlinedCap, which strokes that path and
                    // emits its outline; otherwise TransformedCap writes the fill path directly.
                    FillStrokePath path = start ? settings.getStartPath() : settings.getEndPath();
                    if (path.hasStrokePath())
                    {
                        return new OutlinedCap(context);
                    }
                    else
                    {
                        return new TransformedCap(context.getTransform(), context.getPen());
                    }
                }
                catch (ArgumentException ea)
                {
                    // An ArgumentException while reading or testing the custom path yields no cap
                    // rather than ending the stroke.
                    return null;
                }
        }

        //default case
        return null;
    }
}
