/*
 * Base for converters that expose a host type T to scripts. initialize builds a ClassBinding, lets
 * the subclass register its members on it and defines it in the context under the converter's
 * name. Subclasses supply construction through invokeCore, plus member access and registration.
 * convert maps host values to script values by kind and recurses into lists. wrapValue wraps a T
 * through the defined binding, so it needs initialize to have run first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ConvertHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.NumericCoercion;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

public abstract class ValueConverter<T> extends BaseFunction {

    /**
     * GuidValue is treated as numeric along with the boxed integer and floating types, so all of
     * them convert to a script number.
     */
    private static boolean isNumeric(Object value) {
        return TypeHelper.isInstance(value, Byte.class)
                || TypeHelper.isInstance(value, Short.class)
                || TypeHelper.isInstance(value, Integer.class)
                || TypeHelper.isInstance(value, Long.class)
                || TypeHelper.isInstance(value, GuidValue.class)
                || TypeHelper.isInstance(value, Double.class)
                || TypeHelper.isInstance(value, Float.class);
    }

    private static boolean isText(Object value) {
        return TypeHelper.isInstance(value, String.class)
                || TypeHelper.isInstance(value, Character.class);
    }

    /**
     * Null means no base type. A subclass can return the name of a defined script object to
     * inherit its prototype; see ClassBinding.
     */
    public String getTypeName() {
        return null;
    }

    @Override
    public void initialize() {
        // Order matters: members are registered before the binding is defined. The binding's
        // constructor throws if the base type named by getTypeName is not yet defined.
        ClassBinding<T> binding = new ClassBinding<T>(this);
        registerMembers(binding);
        getContext().define(getName(), binding);
    }

    protected abstract PropertyValue invokeCore(PropertyValue[] arguments);

    public abstract PropertyValue getMember(PropertyValue member);

    public abstract void setMember(PropertyValue member, PropertyValue value);

    protected abstract void registerMembers(FunctionRegistry<T> instance);

    public PropertyValue wrapValue(T value) {
        // The binding is found by name, so initialize must already have run. The value then passes
        // through ClassBinding.wrapObject and onResult.
        return ((ActiveBlock) getContext().lookup(getName())).wrapObject(TypeHelper.wrap(value));
    }

    public PropertyValue convert(Object value) {
        // A null host value maps to Java null, not to a script undefined or null value.
        if (value == null)
            return null;

        if (isNumeric(value)) {
            // Example: Integer 5 becomes the script number 5.0. Every numeric kind goes through
            // double, so long values above 2^53 lose precision.
            return wrapDouble(TypeHelper.castTo(ConvertHelper.changeType(NumericCoercion.toDouble(value),
                    TypeHelper.wrap(double.class)), double.class).doubleValue());
        }

        if (isText(value)) {
            // Characters and strings are passed on in their String form.
            return convert(value.toString());
        }

        if (TypeHelper.isInstance(value, Boolean.class)) {
            return wrapBoolean(TypeHelper.castTo(value, boolean.class));
        }

        ArrayUtil list = TypeHelper.asType(value, ArrayUtil.class);
        // Each element is converted with the same rules, so nested lists become nested script
        // arrays and null elements stay null.
        if (list != null) {
            GenericList<PropertyValue> items = new GenericList<PropertyValue>();
            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    items.addItem(convert(iterator.next()));
                }
            } finally {
                // Disposable iterators are released even when converting an element throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            return new ArrayFactory(getContext()).create(items.toArray(new PropertyValue[0]));
        }

        // Any other object is passed to wrapObject as its toString text.
        return wrapObject((Object) value.toString());
    }

    /**
     * Hook called by ClassBinding.wrapObject for each wrapped value. It does nothing by default.
     */
    protected void onResult(PropertyValue value) {
    }
}
