/*
 * Models the cm content operator, which concatenates a matrix onto the current one. The
 * six-argument constructor stores its numbers as real parameters named a to f. apply() reads them
 * back in order and hands them to the content writer's setMatrix. canRun() accepts exactly six
 * parameters, and createView() wraps the command in a ConcatenateMatrix element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;

import java.util.Iterator;

public class ConcatMatrixOperator extends Command2 {
    public ConcatMatrixOperator() {
        super("cm", false);
    }

    public ConcatMatrixOperator(double a, double b, double c, double d, double e, double f) {
        this();
        addParameter(new NamedNode("a", PdfObjectFactory.createReal(a)));
        addParameter(new NamedNode("b", PdfObjectFactory.createReal(b)));
        addParameter(new NamedNode("c", PdfObjectFactory.createReal(c)));
        addParameter(new NamedNode("d", PdfObjectFactory.createReal(d)));
        addParameter(new NamedNode("e", PdfObjectFactory.createReal(e)));
        addParameter(new NamedNode("f", PdfObjectFactory.createReal(f)));
    }

    @Override
    protected boolean canRun() {
        return getParameterCount() == 6;
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        // index advances only for numeric parameters, so a non-numeric entry shifts later values
        // down and leaves the last slot at 0. With the six numbers 1 0 0 1 10 20, values becomes
        // {1, 0, 0, 1, 10, 20}.
        int index = 0;
        float[] values = new float[6];
        for (Iterator itr = iterator(); itr.hasNext(); ) {
            CommandParameter item = (CommandParameter) itr.next();
            if (item.getValue().isNumber()) {
                PdfNumber num = (PdfNumber) item.getValue();
                values[index++] = num.floatValue();
            }
        }
        renderer.getContentWriter().setMatrix(values[0], values[1], values[2], values[3], values[4], values[5]);
    }

    @Override
    public AppearanceElement createView(int element) {
        return new ConcatenateMatrix(element, this);
    }
}
