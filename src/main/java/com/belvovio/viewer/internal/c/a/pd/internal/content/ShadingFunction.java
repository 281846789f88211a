/*
 * Emits a PostScript fragment that maps a point into the frame of a triangle, given by an origin
 * and two edge vectors, and passes the resulting two coordinates to a source function. The frame
 * is fixed at construction: the points are copied and the determinant of the two vectors is
 * computed once. toPostScript then writes out the inverse-transform arithmetic. Every number is
 * formatted to ten decimals in the invariant culture, so the output does not depend on locale.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

public class ShadingFunction implements PostScriptFunction2
{
    private PostScriptFunction2 source;
    private PointF2 origin = new PointF2();
    private PointF2 axisX = new PointF2();
    private PointF2 axisY = new PointF2();
    /**
     * Computed as X.x*Y.y - X.y*Y.x. The emitted code divides by it, so the two axes must not be
     * parallel.
     */
    private double determinant;

    public ShadingFunction(PostScriptFunction2 source, PointF2 origin, PointF2 vector1, PointF2 vector2)
    {
        this.source = source;
        // The caller's points are copied into this object's own fields, so later changes to them
        // do not affect this function.
        origin.copyTo(this.origin);
        vector1.copyTo(this.axisX);
        vector2.copyTo(this.axisY);
        determinant = computeDeterminant();
    }

    private double computeDeterminant()
    {
        return axisX.getX() * axisY.getY() - axisX.getY() * axisY.getX();
    }

    @Override
    public String toPostScript()
    {
        // (x * Y - y * X) / det

        String dx = StringExtensions.concat(new String[]{" ",
                FloatExtensions.format(origin.getX(), "F10", CultureInfo2.getInvariantCulture()), " sub "});

        String dy = StringExtensions.concat(new String[]{" ",
                FloatExtensions.format(origin.getY(), "F10", CultureInfo2.getInvariantCulture()), " sub "});

        String denomX = StringExtensions.concat(new String[]{" exch ",
                FloatExtensions.format(axisY.getY(), "F10", CultureInfo2.getInvariantCulture()), " mul exch ",
                FloatExtensions.format(axisY.getX(), "F10", CultureInfo2.getInvariantCulture()), " mul "
                , "sub ", DoubleExtensions.format(determinant, "F10", CultureInfo2.getInvariantCulture()), " div "});

        String denomY = StringExtensions.concat(new String[]{" ",
                FloatExtensions.format(axisX.getX(), "F10", CultureInfo2.getInvariantCulture()), " mul exch ",
                FloatExtensions.format(axisX.getY(), "F10", CultureInfo2.getInvariantCulture()), " mul ",
                "sub ", DoubleExtensions.format(determinant, "F10", CultureInfo2.getInvariantCulture()), " div "});

        // For input x y, the two subtractions leave u=x-x0 and v=y-y0. Next, 2 copy and denomX
        // leave u v a, where a=(u*Y.y - v*Y.x)/det, and 3 1 roll gives a u v. Then denomY leaves a
        // b, where b=(v*X.x - u*X.y)/det, so point = origin + a*X + b*Y. Example: origin (0,0),
        // X=(2,0), Y=(0,1), det 2 and point (1,1) give a=0.5, b=1.
        String result = StringExtensions.concat(new String[]{" exch ", dx, " exch ", dy, " 2 copy ",
                denomX, " 3 1 roll ", denomY, " ", source.toPostScript(), " "});
        return result;
    }
}
