/*
 * Models the J content operator with a single integer cap parameter. apply() passes its intValue
 * to the graphics state's setMode, the setter ExtGStateOperator also uses for its line cap entry.
 * createView() returns the operators-package LineCapOperator view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;

public class LineCapOperator extends Command2 {
    public LineCapOperator() {
        super("J", false);
    }

    public LineCapOperator(int cap) {
        this();
        addParameter(new NamedNode("cap", PdfObjectFactory.createInteger(cap)));
    }

    @Override
    protected boolean canRun() {
        return getParameterCount() == 1;
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        // canRun() limits this to exactly one parameter, so getParameter(0) is the only operand,
        // and it is cast to a number.
        PdfNumber cap = (PdfNumber) getParameter(0).getValue();
        renderer.getContentWriter().getGraphicsState().setMode(cap.intValue());
    }

    @Override
    public AppearanceElement createView(int element) {
        return new com.belvovio.viewer.internal.c.a.pd.operators.LineCapOperator(element, this);
    }
}
