/*
 * Turns a stream of floats, each optionally followed by an int unit code, into a list of SVGLength
 * values. The inherited ValueBuilder slots hold the length being built, and each new float flushes
 * the previous one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LengthListBuilder extends ValueBuilder {

    private final GenericList<SVGLength> lengths = new GenericList<>();
    private boolean hasPending;

    public LengthListBuilder(IBrowsingContext context) {
        super(context);
    }

    @Override
    public void addFloat(float value) {
        // Trace: addFloat(5), addInt(3), addFloat(2) stores 5, sets unit 3, then flushes length
        // (5, 3), resets to (0, 1) and stores 2.
        if (hasPending) {
            lengths.addItem(new SVGLength(getContext(), getFloatValue(), getIntValue()));
            reset();
        }
        else {
            hasPending = true;
        }

        super.addFloat(value);
    }

    /**
     * Appends the pending length, so the last float becomes a length with unit 1 unless addInt
     * came after it.
     */
    public GenericList<SVGLength> getLengths() {
        if (hasPending)
            lengths.addItem(new SVGLength(getContext(), getFloatValue(), getIntValue()));

        return lengths;
    }

    @Override
    public Object getResult() {
        return getLengths();
    }
}
