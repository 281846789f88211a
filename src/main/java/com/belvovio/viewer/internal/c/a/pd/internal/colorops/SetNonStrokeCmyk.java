/*
 * Operator k sets a four-component fill color. Components are stored as C, M, Y and K. When
 * written, it fixes the color stream's fill space to factory code 4, builds the value and emits it
 * through the fill path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.CmykStrokeColorOperator;

public class SetNonStrokeCmyk extends ColorOperatorBase {
    public SetNonStrokeCmyk() {
        super("k");
    }

    public SetNonStrokeCmyk(double cyan, double magenta, double yellow, double black) {
        // The no-argument constructor supplies the operator name, so the four components below are
        // the only parameters.
        this();

        // buildColorValue copies parameters by index, so the order here gives the array [C, M, Y,
        // K].
        addParameter(new NamedNode("C", PdfObjectFactory.createReal(cyan)));
        addParameter(new NamedNode("M", PdfObjectFactory.createReal(magenta)));
        addParameter(new NamedNode("Y", PdfObjectFactory.createReal(yellow)));
        addParameter(new NamedNode("K", PdfObjectFactory.createReal(black)));
    }

    @Override
    protected boolean canRun() {
        // Exactly four components are required; an operator built with no arguments has zero
        // parameters, so this returns false.
        return this.getParameterCount() == 4;
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        ColorConverter2 colorSpace = PdfObjectFactory.createColorSpace(4);
        // The fill space is set on the stream before the value is built from that same converter.
        pageRenderer.getContentWriter().getColorStream().setFillSpace(colorSpace);
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        // emitLastOperator writes to the fill side of the color stream.
        emitLastOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new CmykStrokeColorOperator(pos, this);
    }
}
