/*
 * Operator sc sets the fill color from bare components. It uses whatever color space the color
 * stream reports as its non-stroke space when written, so an earlier operator decides how the
 * components are read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator;

public class SetNonStrokeColor extends ColorOperatorBase {
    public SetNonStrokeColor() {
        super("sc");
    }

    public SetNonStrokeColor(Enumerable<PdfObject> values) {
        // Components are named c0, c1, … in sequence order by the base constructor.
        super(values, "sc");
    }

    public SetNonStrokeColor(double[] values) {
        super(values, "sc");
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        // No space is set here; the values are interpreted in whichever non-stroke space the
        // stream already holds.
        ColorConverter2 colorSpace = pageRenderer.getContentWriter().getColorStream().getNonStrokeSpace();
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        // The fill path is used, matching the other non-stroke operators in this package.
        emitLastOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new RgbColorOperator(pos, this);
    }
}
