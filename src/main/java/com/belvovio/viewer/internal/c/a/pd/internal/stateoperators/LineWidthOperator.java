/*
 * Models the w content operator with a single real width parameter. apply() passes its float value
 * to the graphics state's setHeight, the setter ExtGStateOperator also uses for its line width
 * entry. createView() wraps the command in a LineWidthOperator2 view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;

public class LineWidthOperator extends Command2 {
    public LineWidthOperator() {
        super("w", false);
    }

    public LineWidthOperator(double width) {
        this();
        addParameter(new NamedNode("width", PdfObjectFactory.createReal(width)));
    }

    @Override
    protected boolean canRun() {
        return getParameterCount() == 1;
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        // canRun() limits this to exactly one parameter, so getParameter(0) is the only operand.
        // The value is narrowed to float before storing.
        PdfNumber width = (PdfNumber) getParameter(0).getValue();
        renderer.getContentWriter().getGraphicsState().setHeight(width.floatValue());
    }

    @Override
    public AppearanceElement createView(int element) {
        return new LineWidthOperator2(element, this);
    }
}
