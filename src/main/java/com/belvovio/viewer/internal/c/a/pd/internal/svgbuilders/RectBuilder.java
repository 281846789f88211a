/*
 * Gathers four floats, each of which may be rescaled by a power of ten, and builds an SVGRect from
 * them. Adding a fifth value, or a negative third or fourth value, is rejected with a DOM syntax
 * error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class RectBuilder extends BuilderBase {

    private final GenericList<Float> values = new GenericList<Float>();

    public RectBuilder(IBrowsingContext context) {
        super(context);
    }

    public void addValue(float value) {
        // The limit is four values; a fifth call throws before anything is stored.
        if (this.values.size() == 4)
            throw DomExceptions.syntaxError();

        this.values.addItem(value);
    }

    /**
     * Rescales only the most recently added value, for example 7 with scale -2 becomes 0.07.
     */
    public void scaleLastValue(long scale) {
        this.values.set_Item(this.values.size() - 1, this.values.get_Item(this.values.size() - 1) * (float) MathHelper.pow(10.0, scale));
    }

    /**
     * Expects four values; the third and fourth must not be negative, so 0, 0, -1, 5 throws a
     * syntax error.
     */
    public SVGRect getRect() {
        if (this.values.get_Item(2) < 0 || this.values.get_Item(3) < 0)
            throw DomExceptions.syntaxError();

        return new SVGRect(this.values.get_Item(0), this.values.get_Item(1), this.values.get_Item(2), this.values.get_Item(3));
    }

    @Override
    public Object getResult() {
        return getRect();
    }

}
