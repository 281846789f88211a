/*
 * Declares the choices a subclass must make during binding: picking one field, method or property
 * from a candidate array by binding flags and argument values or types, converting a value to a
 * runtime type under a culture, and reordering arguments. It has no state or shared behaviour.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.ported.runtime.internal.calendars2.CultureInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

/**
 * Binder.
 */
public abstract class Binder {

    /**
     * Protected, so only subclasses can construct a binder.
     */
    protected Binder() {
    }

    public abstract FieldInfo bindToField(int bindingAttr, FieldInfo[] match, Object value, CultureInfo culture);

    public abstract MethodBase bindToMethod(int bindingAttr, MethodBase[] match, Object[][] args, BooleanArray[] modifiers, CultureInfo culture, String[] names, Object[] state);

    public abstract Object changeType(Object value, RuntimeType type, CultureInfo culture);

    public abstract void reorderArgumentArray(Object[][] args, Object state);

    public abstract MethodBase selectMethod(int bindingAttr, MethodBase[] match, RuntimeType[] types, BooleanArray[] modifiers);

    public abstract PropertyInfo selectProperty(int bindingAttr, PropertyInfo[] match, RuntimeType returnType, RuntimeType[] indexes, BooleanArray[] modifiers);
}
