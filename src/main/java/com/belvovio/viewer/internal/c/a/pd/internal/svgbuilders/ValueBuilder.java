/*
 * Base builder that keeps one float and one int slot for a value being parsed. Subclasses read the
 * slots through protected getters and call reset between values. Each add call overwrites its slot
 * instead of accumulating.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgbuilders;

import com.belvovio.viewer.internal.c.a.pd.internal.builders.BuilderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.IBrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public abstract class ValueBuilder<T> extends BuilderBase<T> {

    private float floatValue;
    private int intValue;

    protected ValueBuilder(IBrowsingContext context) {
        super(context);
        // Sets the starting state to float 0 and int 1 before any add call.
        reset();
    }

    protected float getFloatValue() {
        return this.floatValue;
    }

    private void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    protected int getIntValue() {
        return this.intValue;
    }

    private void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public void addFloat(float value) {
        this.setFloatValue(value);
    }

    public void addInt(int value) {
        this.setIntValue(value);
    }

    /**
     * For example 2.5 with exp 3 becomes 2500, and a negative exp divides.
     */
    public void scaleByPowerOfTen(long exp) {
        setFloatValue(getFloatValue() * (float) MathHelper.pow(10.0, exp));
    }

    /**
     * Restores float 0 and int 1; LengthListBuilder calls this after flushing each length, so the
     * next length gets int 1 unless addInt is called.
     */
    public void reset() {
        setFloatValue(0);
        setIntValue(1);
    }
}
