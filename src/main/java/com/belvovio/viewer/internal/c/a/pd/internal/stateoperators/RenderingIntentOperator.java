/*
 * Models the ri content operator, which sets the rendering intent through the graphics state's
 * setIndex. The constructor stores an integer, but apply() also accepts a name operand and maps it
 * through INTENT_NAMES. Recognized names yield 0 to 3, while an integer operand is passed through
 * unchanged. createView() returns the operators-package RenderingIntentOperator view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stateoperators;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;

public class RenderingIntentOperator extends Command2 {
    /**
     * The list order equals the index written for each name. This matches the values
     * ExtGStateOperator assigns to the same four names.
     */
    private static final NameIndex INTENT_NAMES = new NameIndex("AbsoluteColorimetric", "RelativeColorimetric", "Saturation", "Perceptual");

    public RenderingIntentOperator() {
        super("ri", false);
    }

    public RenderingIntentOperator(int intent) {
        this();
        addParameter(new NamedNode("Intent", PdfObjectFactory.createInteger(intent)));
    }

    @Override
    protected boolean canRun() {
        return getParameterCount() == 1;
    }

    @Override
    protected void apply(PdfPageRenderer renderer) {
        // An integer operand, the kind the constructor creates, is stored as is with no range
        // check. Any other operand is cast to a name.
        if (getParameter(0).getValue() instanceof PdfNumber) {
            PdfNumber intent = (PdfNumber) getParameter(0).getValue();
            renderer.getContentWriter().getGraphicsState().setIndex(intent.intValue());
        } else {
            PdfName2 intent = (PdfName2) getParameter(0).getValue();
            switch (INTENT_NAMES.indexOf(intent.getName())) {
                case 0:
                    renderer.getContentWriter().getGraphicsState().setIndex(0);
                    break;
                case 1:
                    renderer.getContentWriter().getGraphicsState().setIndex(1);
                    break;
                case 2:
                    renderer.getContentWriter().getGraphicsState().setIndex(2);
                    break;
                case 3:
                    renderer.getContentWriter().getGraphicsState().setIndex(3);
                    break;
                // An unrecognized name falls back to 1, the RelativeColorimetric slot. For
                // example, /Foo writes 1 while /Perceptual writes 3.
                default:
                    renderer.getContentWriter().getGraphicsState().setIndex(1);
                    break;
            }
        }
    }

    @Override
    public AppearanceElement createView(int element) {
        return new com.belvovio.viewer.internal.c.a.pd.operators.RenderingIntentOperator(element, this);
    }
}
