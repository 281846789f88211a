/*
 * Operator scn sets the fill color in the stream's current non-stroke space. It is like sc, but
 * two constructors append a name parameter after the components. buildColorValue copies every
 * parameter in order, so that name reaches the color value as the last array element, after the
 * numbers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.PatternStrokeColorOperator;

public class SetNonStrokeColorN extends ColorOperatorBase {
    public SetNonStrokeColorN() {
        super("scn");
    }

    public SetNonStrokeColorN(Enumerable<PdfObject> values) {
        // Components only; no name parameter is added.
        super(values, "scn");
    }

    protected SetNonStrokeColorN(Enumerable<PdfObject> values, String name) {
        // A protected counterpart of the public double[]-with-name constructor, taking ready-made
        // PdfObject values.
        super(values, "scn");
        // The name is appended last: components {0.3, 0.6} plus a name become parameters c0, c1
        // and name, in that order.
        addParameter(new NamedNode("name", PdfObjectFactory.createName2(name)));
    }

    public SetNonStrokeColorN(double[] values) {
        super(values, "scn");
    }

    public SetNonStrokeColorN(double[] values, String name) {
        super(values, "scn");
        // Same layout as the protected form: numeric components first, then the name as the final
        // parameter.
        addParameter(new NamedNode("name", PdfObjectFactory.createName2(name)));
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        // The space comes from the stream, so this operator relies on an earlier one having set a
        // suitable non-stroke space.
        ColorConverter2 colorSpace = pageRenderer.getContentWriter().getColorStream().getNonStrokeSpace();
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        emitLastOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new PatternStrokeColorOperator(pos, this);
    }
}
