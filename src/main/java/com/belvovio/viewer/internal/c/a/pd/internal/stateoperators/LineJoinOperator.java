/*
 * Models the j content operator with a single integer join parameter. apply() passes its intValue
 * to the graphics state's setLevel, the setter ExtGStateOperator also uses for its line join
 * entry. createView() returns the operators-package LineJoinOperator view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;

public class LineJoinOperator extends Command2 {
    public LineJoinOperator() {
        super("j", false);
    }

    public LineJoinOperator(int join) {
        this();
        addParameter(new NamedNode("join", PdfObjectFactory.createInteger(join)));
    }

    @Override
    protected boolean canRun() {
        return (getParameterCount() == 1);
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        // canRun() limits this to exactly one parameter, so getParameter(0) is the only operand,
        // and it is cast to a number.
        PdfNumber join = (PdfNumber) getParameter(0).getValue();
        renderer.getContentWriter().getGraphicsState().setLevel(join.intValue());
    }

    @Override
    public AppearanceElement createView(int element) {
        return new com.belvovio.viewer.internal.c.a.pd.operators.LineJoinOperator(element, this);
    }
}
