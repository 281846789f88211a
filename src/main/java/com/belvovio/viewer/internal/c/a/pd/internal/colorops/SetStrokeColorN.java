/*
 * Operator SCN sets the stroke color in the stream's current stroke space. Its name-taking
 * constructors append a name parameter after the numeric components. buildColorValue copies
 * parameters in order, so the name ends up as the last element of the array passed to the factory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.PatternFillColorOperator;

public class SetStrokeColorN extends ColorOperatorBase {
    public SetStrokeColorN() {
        super("SCN");
    }

    public SetStrokeColorN(Enumerable<PdfObject> values) {
        // Components only; no name parameter is added.
        super(values, "SCN");
    }

    public SetStrokeColorN(double[] values) {
        super(values, "SCN");
    }

    public SetStrokeColorN(Enumerable<PdfObject> values, String name) {
        super(values, "SCN");
        // The name is added last: {0.1, 0.4} plus a name gives parameters c0, c1 and name.
        addParameter(new NamedNode("name", PdfObjectFactory.createName2(name)));
    }

    public SetStrokeColorN(double[] values, String name) {
        super(values, "SCN");
        // Same layout as the sequence form: numbers first, name last.
        addParameter(new NamedNode("name", PdfObjectFactory.createName2(name)));
    }


    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        // The current stroke space is reused; nothing here changes it.
        ColorConverter2 colorSpace = pageRenderer.getContentWriter().getColorStream().getStrokeSpace();
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        emitOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new PatternFillColorOperator(pos, this);
    }
}
