/*
 * Models the i content operator. Its single real Flatness parameter, checked by canRun(), is read
 * by apply() and stored with the graphics state's setScale, the same setter ExtGStateOperator uses
 * for its getScale entry. createView() wraps the command in a ScalarOperator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.ScalarOperator;

public class FlatnessOperator extends Command2 {
    public FlatnessOperator() {
        super("i", false);
    }

    public FlatnessOperator(double flatness) {
        this();
        addParameter(new NamedNode("Flatness", PdfObjectFactory.createReal(flatness)));
    }

    @Override
    protected boolean canRun() {
        return (getParameterCount() == 1);
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        // canRun() limits this to exactly one parameter, so getParameter(0) is the only operand.
        // Its doubleValue is passed on, matching setScale's double argument.
        PdfNumber value = (PdfNumber) getParameter(0).getValue();
        renderer.getContentWriter().getGraphicsState().setScale(value.doubleValue());
    }

    @Override
    public AppearanceElement createView(int element) {
        return new ScalarOperator(element, this);
    }
}
