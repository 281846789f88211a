/*
 * Holds a single float that may be set only once, and allows decimal scaling or division by a
 * hundred before it is read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class FloatBuilder extends BuilderBase {

    /**
     * Null means no value yet, and both setValue and getValue rely on that.
     */
    private Float value = null;

    public FloatBuilder(IBrowsingContext context) {
        super(context);
    }

    /**
     * A second call throws a DOM syntax error instead of overwriting the first value.
     */
    public void setValue(float newFloat) {
        if (value == null) {
            this.value = newFloat;
            return;
        }

        throw DomExceptions.syntaxError();
    }

    /**
     * Requires setValue first, because the null Float is unboxed here; 3 with scale -1 gives 0.3.
     */
    public void scaleValue(long scale) {
        this.value = this.value * (float) MathHelper.pow(10.0, scale);
    }

    /**
     * For example 50 becomes 0.5.
     */
    public void divideByHundred() {
        this.value = this.value / 100f;
    }

    public Float getValue() {
        if (value == null)
            throw DomExceptions.syntaxError();

        return this.value;
    }

    @Override
    public Object getResult() {
        return getValue();
    }
}
