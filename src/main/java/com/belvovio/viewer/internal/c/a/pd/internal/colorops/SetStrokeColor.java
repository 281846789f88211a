/*
 * Operator SC sets the stroke color from bare components in the color stream's current stroke
 * space. It does not choose a space itself, so the meaning of the components depends on what an
 * earlier operator set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.SetColorOperator;

public class SetStrokeColor extends ColorOperatorBase {
    public SetStrokeColor() {
        super("SC");
    }

    public SetStrokeColor(Enumerable<PdfObject> values) {
        // Components are named c0, c1, … in sequence order by the base constructor.
        super(values, "SC");
    }

    public SetStrokeColor(double[] values) {
        super(values, "SC");
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        // The space is read, not set, so the values must suit the stroke space already in the
        // stream.
        ColorConverter2 colorSpace = pageRenderer.getContentWriter().getColorStream().getStrokeSpace();
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        // emitOperator targets the stroke side of the color stream.
        emitOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new SetColorOperator(pos, this);
    }
}
