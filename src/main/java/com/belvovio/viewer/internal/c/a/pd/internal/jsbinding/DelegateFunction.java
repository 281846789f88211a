/*
 * Script function that forwards each call to a FunctionBinder, passing its own name, the receiver
 * and the arguments. When the receiver wraps no native value, it is first replaced by the value
 * resolved under suffix. The shorter constructor uses the name as the suffix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jsbinding;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.CallContext;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.FunctionObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsArrayLike;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsRealm;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

class DelegateFunction extends FunctionObject {
    private JsRealm owner;
    private FunctionBinder impl;
    private String suffix;

    public DelegateFunction (
            JsRealm owner,
            String name, JsArrayLike parent, FunctionBinder impl)

    {
        this(owner, name, parent, impl, name);
    }

    public DelegateFunction (
            JsRealm owner, String name, JsArrayLike parent,
            FunctionBinder impl, String suffix) {

        super(parent);
        this.owner = owner;
        this.name = name;
        this.impl = impl;
        this.suffix = suffix;
    }

    @Override
    public JsValue invokeImpl(CallContext context, JsObject self, JsValue[] args) {
        // Example: a getter named get_x with suffix x is called on an object that wraps nothing.
        // The binder receives whatever lookup of "x" resolves to, still under the name get_x.
        if (self.getWrapped() == null)
            self = self.lookup(suffix).resolve();

        JsValue result = impl.invoke(name, self, args);
        // The return value of wrapValue is dropped; the binder's result is returned as it is.
        context.wrapValue(result);
        return result;
    }

}
