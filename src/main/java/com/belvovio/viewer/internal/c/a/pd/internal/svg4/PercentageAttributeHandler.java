/*
 * Resolves a percentage against the viewport diagonal divided by the square root of 2, with width
 * and height both taken in points.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg4;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CssContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class PercentageAttributeHandler implements AttributeHandler {
    @Override
    public Numeric resolvePercent(CssContext backend, double value) {
        // viewport diagonal normalized by sqrt(2)
        double diagonal = MathHelper.sqrt(
                        MathHelper.pow(backend.getViewportSize().getWidth().getValue(UnitType.PT), 2.0)
                                + MathHelper.pow(backend.getViewportSize().getHeight().getValue(UnitType.PT), 2.0)
                ) / MathHelper.sqrt(2.0);
        // For a 300 by 400 pt viewport the diagonal is 500 / 1.414 ≈ 353.55, so 10 gives about
        // 35.36 pt.
        return Unit.fromPoints(value / 100 * diagonal);
    }
}
