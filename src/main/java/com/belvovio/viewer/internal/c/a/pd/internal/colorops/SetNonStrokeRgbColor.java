/*
 * Operator rg sets a three-component fill color. The component constructor rejects any value
 * outside [0, 1]. When written, the operator fixes the color stream's fill space to factory code 2
 * and emits the value through the fill path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorops;

import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;

public class SetNonStrokeRgbColor extends ColorOperatorBase {
    public SetNonStrokeRgbColor() {
        super("rg");
    }

    public SetNonStrokeRgbColor(double red, double green, double blue) {
        // The name-only constructor runs first, so a rejected argument leaves no partly built
        // operator behind.
        this();

        // Bounds are inclusive: (0, 1, 0.5) passes, while (0.5, 1.2, 0) throws because 1.2 > 1.
        // The check runs before any parameter is added.
        if (red > 1 || red < 0 || green > 1 || green < 0 || blue > 1 || blue < 0)
            throw new ArgumentOutOfRangeException2("component", "Arguments should lies in interval [0, 1]");

        // Parameters go in R, G, B order, which becomes the array order in buildColorValue.
        addParameter(new NamedNode("R", PdfObjectFactory.createReal(red)));
        addParameter(new NamedNode("G", PdfObjectFactory.createReal(green)));
        addParameter(new NamedNode("B", PdfObjectFactory.createReal(blue)));
    }

    @Override
    protected boolean canRun() {
        // Exactly three components are required; the no-argument form has none and returns false.
        return this.getParameterCount() == 3;
    }

    @Override
    protected void writeOperator(PdfPageRenderer pageRenderer) {
        ColorConverter2 colorSpace = PdfObjectFactory.createColorSpace(2);
        // The fill space is set before building the value from that same converter.
        pageRenderer.getContentWriter().getColorStream().setFillSpace(colorSpace);
        Color2 value = buildColorValue(pageRenderer.getResources(), colorSpace);
        emitLastOperator(value, colorSpace, pageRenderer);
    }

    @Override
    public PenDocumentRef createView(int pos) {
        return new RgbColorOperator2(pos, this);
    }
}
