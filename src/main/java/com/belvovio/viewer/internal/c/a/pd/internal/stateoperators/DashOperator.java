/*
 * Models the d content operator, which sets the dash pattern on the graphics state. The
 * three-argument constructor stores a DashArray array and a DashPhase real. apply() flattens these
 * into one float array whose last element is the phase, then passes it to setValues. canRun()
 * returns true for any parameter count, so apply() itself decides how to read the operands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;

public class DashOperator extends Command2 {
    public DashOperator() {
        super("d", false);
    }

    public DashOperator(double[] array, double phase, EngineObjectStore engine) {
        this();
        addParameter(new NamedNode("DashArray", PdfObjectFactory.createArray(engine, array)));
        addParameter(new NamedNode("DashPhase", PdfObjectFactory.createReal(phase)));
    }

    @Override
    protected boolean canRun() {
        return true;
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        float[] values;
        // More than two parameters are read as plain numbers, each converted in order, with no
        // separate array or phase.
        if (getParameterCount() > 2) {
            values = new float[getParameterCount()];
            for (int index = 0; index < getParameterCount(); index++) {
                values[index] = getParameter(index).getValue().asNumber().floatValue();
            }
        } else {
            PdfArray value = (PdfArray) getParameter(0).getValue();
            PdfNumber phase = (PdfNumber) getParameter(1).getValue();
            GenericList<Float> list = new GenericList<>();
            for (PdfObject element : value) {
                list.addItem(element.asNumber().floatValue());
            }
            // a single dash length is used for both the on and off segments
            if (list.size() == 1) {
                list.addItem(list.get_Item(0));
            }
            // The slot after the dash lengths holds the phase. After the duplication above, array
            // [3] with phase 1 becomes {3, 3, 1}, and an empty array gives just {phase}.
            values = new float[list.size() + 1];
            for (int index = 0; index < list.size(); index++)
                values[index] = list.get_Item(index).floatValue();
            values[values.length - 1] = phase.floatValue();
        }
        renderer.getContentWriter().getGraphicsState().setValues(values);
    }

    @Override
    public AppearanceElement createView(int element) {
        return new com.belvovio.viewer.internal.c.a.pd.operators.DashOperator(element, this);
    }
}
