/*
 * Operator g sets a one-component fill color. When written, it fixes the color stream's fill space
 * to factory code 1 and emits the single value through the fill path.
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
import com.belvovio.viewer.internal.pdf.operators.GrayFillOperator;

public class SetNonStrokeGray extends ColorOperatorBase {
    public SetNonStrokeGray() {
        super("g");
    }

    public SetNonStrokeGray(Enumerable<PdfObject> values) {
        // These sequence and array forms name components c0, c1, …, while the double form names
        // its one component G. canRun counts parameters only, so both kinds pass with a single
        // value.
        super(values, "g");
    }

    public SetNonStrokeGray(double[] values) {
        super(values, "g");
    }

    public SetNonStrokeGray(double gray) {
        this();
        // The only parameter, so the built array is [gray].
        addParameter(new NamedNode("G", PdfObjectFactory.createReal(gray)));
    }

    @Override
    protected boolean canRun() {
        // One component is required; {0.5} passes, while an empty array or two values fail.
        return this.getParameterCount() == 1;
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        ColorConverter2 colorSpace = PdfObjectFactory.createColorSpace(1);
        // The fill space is set before building, so the value and the stream use the same
        // converter.
        pageRenderer.getContentWriter().getColorStream().setFillSpace(colorSpace);
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        emitLastOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new GrayFillOperator(pos, this);
    }
}
