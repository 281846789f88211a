/*
 * Builds PostScript that wraps another function, changing its input point to coordinates relative
 * to vectorA along vectorB and vectorC. The determinant of B and C is computed once in the
 * constructor, and the generated code divides by it to solve with Cramer's rule. With A at (0,0),
 * B at (2,0) and C at (0,4), the determinant is 8, and the point (1,2) becomes u = 0.5 and v =
 * 0.5, because 0.5 B + 0.5 C = (1,2). B and C on one line give a determinant of 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;

public class PostScriptFunction2 implements PostScriptFunction3 {
    private PostScriptFunction3 source;

    public PostScriptFunction2(PostScriptFunction3 source, PointF2 point0, PointF2 point1, PointF2 point2) {
        this.source = source;

        // The field initializers below run before this body, so the targets of cloneTo already
        // exist.
        point0.cloneTo(this.vectorA);
        point1.cloneTo(this.vectorB);
        point2.cloneTo(this.vectorC);

        this.determinant = this.computeDeterminant();
    }

    private PointF2 vectorA = new PointF2();

    private PointF2 vectorB = new PointF2();

    private PointF2 vectorC = new PointF2();

    private double determinant;

    private double computeDeterminant() {
        // The cross product of B and C, which is the denominator in both Cramer's-rule quotients.
        return ((this.vectorB.getX() * this.vectorC.getY()) - (this.vectorB.getY() * this.vectorC.getX()));
    }

    // Moves the input point relative to vectorA and solves for its coordinates
    // in the basis of vectorB and vectorC before calling the source function.
    @Override
    public String toPostScript() {
        // Numbers are formatted with ten decimals in the invariant culture, so a point is used as
        // the decimal separator whatever the locale.
        String subVector0 = StringHelper.concat(new String[]{" ",
                FloatHelper.format(this.vectorA.getX(), "F10", CultureInfo2.getInvariantCulture()), " sub "});

        String subVector1 = StringHelper.concat(new String[]{" ",
                FloatHelper.format(this.vectorA.getY(), "F10", CultureInfo2.getInvariantCulture()), " sub "});

        String cramerX = StringHelper.concat(new String[]{" exch ",
                FloatHelper.format(this.vectorC.getY(), "F10", CultureInfo2.getInvariantCulture()), " mul exch ",
                FloatHelper.format(this.vectorC.getX(), "F10", CultureInfo2.getInvariantCulture()), " mul sub ",
                DoubleHelper.format(this.determinant, "F10", CultureInfo2.getInvariantCulture()), " div "});

        String cramerY = StringHelper.concat(new String[]{" ",
                FloatHelper.format(this.vectorB.getX(), "F10", CultureInfo2.getInvariantCulture()), " mul exch ",
                FloatHelper.format(this.vectorB.getY(), "F10", CultureInfo2.getInvariantCulture()), " mul sub ",
                DoubleHelper.format(this.determinant, "F10", CultureInfo2.getInvariantCulture()), " div "});

        // With x' and y' as the moved input, 2 copy keeps them for the second quotient, cramerX
        // leaves u = (x' Cy - y' Cx) / det on top, 3 1 roll moves u beneath the copies, and
        // cramerY leaves v = (y' Bx - x' By) / det, so the source function receives u and v.
        return StringHelper.concat(new String[]{" exch ", subVector0, " exch ", subVector1, " 2 copy ", cramerX, " 3 1 roll ", cramerY, " ", source.toPostScript(), " "});
    }
}
