/*
 * Models the M content operator with a single real limit parameter. apply() passes its float value
 * to the graphics state's setWidth, the setter ExtGStateOperator also uses for its miter limit
 * entry. createView() returns the operators-package MiterLimitOperator view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;

public class MiterLimitOperator extends Command2 {
    public MiterLimitOperator() {
        super("M", false);
    }

    public MiterLimitOperator(double limit) {
        this();
        addParameter(new NamedNode("limit", PdfObjectFactory.createReal(limit)));
    }

    @Override
    protected boolean canRun() {
        return getParameterCount() == 1;
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        // canRun() limits this to exactly one parameter, so getParameter(0) is the only operand.
        // The value is narrowed to float before storing.
        PdfNumber limit = (PdfNumber) getParameter(0).getValue();
        renderer.getContentWriter().getGraphicsState().setWidth(limit.floatValue());
    }

    @Override
    public AppearanceElement createView(int element) {
        return new com.belvovio.viewer.internal.c.a.pd.operators.MiterLimitOperator(element, this);
    }
}
