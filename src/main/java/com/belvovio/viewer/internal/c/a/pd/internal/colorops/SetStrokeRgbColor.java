/*
 * Operator RG sets a three-component stroke color. When written, it fixes the stream's stroke
 * space to factory code 2, builds the value from R, G and B, and emits it through the stroke path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;

public class SetStrokeRgbColor extends ColorOperatorBase {
    public SetStrokeRgbColor() {
        super("RG");
    }

    public SetStrokeRgbColor(double red, double green, double blue) {
        // The name-only constructor runs first, so the three components below are the only
        // parameters.
        this();
        // The components are stored as given, in R, G, B order, which is the array order
        // buildColorValue produces.
        addParameter(new NamedNode("R", PdfObjectFactory.createReal(red)));
        addParameter(new NamedNode("G", PdfObjectFactory.createReal(green)));
        addParameter(new NamedNode("B", PdfObjectFactory.createReal(blue)));
    }

    @Override
    protected boolean canRun() {
        // Exactly three parameters are required; the no-argument form has none and returns false.
        return this.getParameterCount() == 3;
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        ColorConverter2 colorSpace = PdfObjectFactory.createColorSpace(2);
        // The stroke space is set before building the value from the same converter.
        pageRenderer.getContentWriter().getColorStream().setStrokeSpace(colorSpace);
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        // emitOperator targets the stroke side of the color stream.
        emitOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new RgbColorOperator3(pos, this);
    }
}
