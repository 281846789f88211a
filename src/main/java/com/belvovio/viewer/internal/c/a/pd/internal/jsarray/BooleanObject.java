/*
 * Defines the script-side Boolean constructor: it builds the prototype, keeps one ready-made true
 * and one false value, and adds toString and toLocaleString to the prototype when initialized.
 * Calling it as a function yields a new Boolean value, while calling it as a constructor stores
 * the converted value on thisArg.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class BooleanObject extends ScriptNativeObject {

    private BooleanValue falseValue;
    private BooleanValue trueValue;

    public BooleanValue getFalseValue() {
        return this.falseValue;
    }

    public void setFalseValue(BooleanValue value) {
        this.falseValue = value;
    }

    public BooleanValue getTrueValue() {
        return this.trueValue;
    }

    public void setTrueValue(BooleanValue value) {
        this.trueValue = value;
    }

    public BooleanObject(ScriptContext context) {
        super(context);
        name = "Boolean";
        // The prototype is defined before the cached values are created, because createValue reads
        // getPrototype.
        defineProperty(prototypeName, context.getObjects().create(this), 7);
        this.setTrueValue(this.createValue(true));
        this.setFalseValue(this.createValue(false));
    }

    @Override
    public void initialize(ScriptContext context) {
        ScriptArray proto = getPrototype();
        // Both functions receive the same prototype and are added under their own names, which
        // BooleanFunction uses to pick its behaviour.
        proto.defineProperty("toString", new BooleanFunction(context, "toString", proto), 2);
        proto.defineProperty("toLocaleString", new BooleanFunction(context, "toLocaleString", proto), 2);
    }

    /**
     * Builds a new value on each call rather than returning the cached falseValue.
     */
    public BooleanValue createFalse() {
        return this.createValue(false);
    }

    public BooleanValue createValue(boolean value) {
        return new BooleanValue(value, this.getPrototype());
    }

    @Override
    public PropertyValue call(CallFrame frame, ThisArg thisArg, PropertyValue[] args) {
        // A null thisArg, or one that is the global object, means a plain function call; any other
        // thisArg means a constructor call.
        if (thisArg == null || TypeHelper.as(thisArg, ScriptContext.class) == frame
                .getGlobal()) { // called as a function
            // With no arguments the result is built without a value; otherwise the first argument
            // is converted with toBoolean.
            frame.setResult(
                    args.length > 0
                            ? new BooleanValue(args[0].toBoolean(), this.getPrototype())
                            : new BooleanValue(this.getPrototype()));
        } else { // called as a constructor
            if (args.length > 0) {
                thisArg.setValue(Boolean.valueOf(args[0].toBoolean()));
            } else {
                // A constructor call with no arguments stores false.
                thisArg.setValue(Boolean.valueOf(false));
            }

            frame.setResult(thisArg);
        }

        // In both branches the returned value is thisArg, while the Boolean result goes into the
        // frame.
        return thisArg;
    }
}
