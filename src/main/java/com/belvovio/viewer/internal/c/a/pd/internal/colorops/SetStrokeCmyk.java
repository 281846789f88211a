/*
 * Operator K sets a four-component stroke color. It mirrors k, but sets the stream's stroke space
 * to factory code 4 and emits through emitOperator, the stroke path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.CmykFillColorOperator;

public class SetStrokeCmyk extends ColorOperatorBase {
    public SetStrokeCmyk() {
        super("K");
    }

    public SetStrokeCmyk(double cyan, double magenta, double yellow, double black) {
        // Runs the name-only constructor, so the four components added below are the only
        // parameters.
        this();

        // buildColorValue copies parameters by index, so the array is [C, M, Y, K].
        addParameter(new NamedNode("C", PdfObjectFactory.createReal(cyan)));
        addParameter(new NamedNode("M", PdfObjectFactory.createReal(magenta)));
        addParameter(new NamedNode("Y", PdfObjectFactory.createReal(yellow)));
        addParameter(new NamedNode("K", PdfObjectFactory.createReal(black)));
    }

    @Override
    protected boolean canRun() {
        // Requires exactly four parameters; other counts make this return false.
        return this.getParameterCount() == 4;
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        ColorConverter2 colorSpace = PdfObjectFactory.createColorSpace(4);
        // The stroke space is set before building the value from that same converter.
        pageRenderer.getContentWriter().getColorStream().setStrokeSpace(colorSpace);
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        // emitOperator writes the resolved color to the stroke side of the color stream.
        emitOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new CmykFillColorOperator(pos, this);
    }
}
