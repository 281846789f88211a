/*
 * Base for native script objects whose methods and properties are defined directly on the context.
 * All of them are routed to one overridable handler, invokeMethod. initialize simply runs
 * evaluate. When invokeMethod is not overridden, every call returns getDefaultResult.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyDefinition;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class NativeObjectBase extends BaseFunction {
    @Override
    public void initialize() {
        evaluate();
    }

    protected void defineMethod(String methodName)
    {
        // The function is registered under methodName, and each call goes to invokeMethod with the
        // script 'this' value and the arguments.
        getContext().defineFunction(methodName, new DelegateCall(methodName, getContext(), new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
            @Override
            public PropertyValue invoke(String name, PropertyValue value, PropertyValue[] args) {
                return invokeMethod(name, value, args);
            }
        }), 7);
    }

    // Bit 1 of access adds a getter, bit 2 a setter
    protected void defineProperty(String name, int access)
    {
        // The property belongs to the context itself, next to the functions from defineMethod. Its
        // accessors are named with a 'get_' or 'set_' prefix, while the property keeps the plain
        // name.
        PropertyDefinition definition = new PropertyDefinition(getContext(), getContext(), name);

        if ((access & 1) == 1)
            definition.addGetter(new DelegateCall(StringHelper.concat(new String[] { "get_", name }), getContext(), new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(String name, PropertyValue value, PropertyValue[] args) {
                    return invokeMethod(name, value, args);
                }
            }, name));

        if ((access & 2) == 2)
            definition.addSetter(new DelegateCall(StringHelper.concat(new String[] { "set_", name }), getContext(), new AsyncFunc3<String, PropertyValue, PropertyValue[], PropertyValue>() {
                @Override
                public PropertyValue invoke(String name, PropertyValue value, PropertyValue[] args) {
                    return invokeMethod(name, value, args);
                }
            }, name));

        getContext().addProperty(definition);
    }

    /**
     * Subclasses override this to answer the members defined above. This base version ignores the
     * name and arguments.
     */
    protected PropertyValue invokeMethod(String name, PropertyValue thisValue, PropertyValue[] args) {
        return getDefaultResult();
    }
}
