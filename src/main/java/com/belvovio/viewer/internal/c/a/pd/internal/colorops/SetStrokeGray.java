/*
 * Operator G sets a one-component stroke color. When written, it fixes the stream's stroke space
 * to factory code 1 and emits through the stroke path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.GrayStrokeOperator;

public class SetStrokeGray extends ColorOperatorBase {
    public SetStrokeGray() {
        super("G");
    }

    public SetStrokeGray(Enumerable<PdfObject> values) {
        // The sequence and array forms name components c0, c1, …; canRun checks only the count, so
        // these pass with one value just like the double form.
        super(values, "G");
    }

    public SetStrokeGray(double[] values) {
        super(values, "G");
    }

    public SetStrokeGray(double gray) {
        this();
        // The single parameter, so the built array is [gray].
        addParameter(new NamedNode("G", PdfObjectFactory.createReal(gray)));
    }

    @Override
    protected boolean canRun() {
        // One component is required; an empty or two-element input fails.
        return this.getParameterCount() == 1;
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        ColorConverter2 colorSpace = PdfObjectFactory.createColorSpace(1);
        // The stroke space is set before building the value from that same converter.
        pageRenderer.getContentWriter().getColorStream().setStrokeSpace(colorSpace);
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        // emitOperator writes the value to the stroke side of the stream.
        emitOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new GrayStrokeOperator(pos, this);
    }
}
