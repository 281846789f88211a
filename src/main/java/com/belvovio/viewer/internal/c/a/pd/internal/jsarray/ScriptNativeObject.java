/*
 * Base class for native script constructors, holding their script context and giving them a way to
 * wrap host values with their own prototype.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsarray;

import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public abstract class ScriptNativeObject extends ScriptObject {
    private ScriptContext context;

    public ScriptContext getContext() {
        return this.context;
    }

    public ScriptNativeObject(ScriptContext context) {
        super(context);
        this.context = context;
    }

    protected ScriptNativeObject(ScriptContext context, ScriptArray proto) {
        // This form uses the given prototype instead of passing the context up.
        super(proto);
        this.context = context;
    }

    /**
     * Subclasses fill their prototype here.
     */
    public abstract void initialize(ScriptContext context);

    public <T> PropertyValue wrap(T value) {
        // The value is boxed and paired with this constructor's prototype.
        return new ScriptArray(TypeHelper.box(value), getPrototype());
    }

    @Override
    public String getSourceText() {
        return "[native ctor]";
    }
}
