package com.belvovio.viewer.internal.serialization.tree;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

/**
 * Represents a property descriptor.
 */
public final class PropertyDescriptor2 {
    /**
     * Every field is set once in a constructor, and the getters return the stored references.
     */
    private final Func0<Object> getter;
    private final ForEachAction<Object> setter;
    private final RuntimeType[] typeArguments;
    private final String[] names;
    private final RuntimeType type;

    public Func0<Object> getGetter() {
        return getter;
    }

    public ForEachAction<Object> getSetter() {
        return setter;
    }

    public RuntimeType[] getTypeArguments() {
        return typeArguments;
    }

    /**
     * Never null: a null names argument is replaced by an empty array.
     */
    public String[] getNames() {
        return names;
    }

    public RuntimeType getType() {
        return type;
    }

    /**
     * Initializes a new instance of the PropertyDescriptor class.
     *
     * @param getter reads the property value
     * @param setter writes the property value
     * @param type   the property type
     * @param names  the names of the property
     */
    public PropertyDescriptor2(Func0<Object> getter, ForEachAction<Object> setter,
                               RuntimeType type, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.type = type;
        // Passing no names at all also gives an empty array, through varargs.
        this.names = (names == null ? new String[0] : names);
        // With this constructor, getTypeArguments returns null.
        typeArguments = null;
    }

    /**
     * Initializes a new instance of the PropertyDescriptor class.
     *
     * @param getter       reads the property value
     * @param setter       writes the property value
     * @param type         the property type
     * @param typeArgument the type argument of the property type
     * @param names        the names of the property
     */
    public PropertyDescriptor2(Func0<Object> getter, ForEachAction<Object> setter,
                               RuntimeType type, RuntimeType typeArgument, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.type = type;
        // Always a one-element array, even when typeArgument is null.
        typeArguments = new RuntimeType[]{typeArgument};
        this.names = (names == null ? new String[0] : names);
    }

    /**
     * Initializes a new instance of the PropertyDescriptor class.
     *
     * @param getter        reads the property value
     * @param setter        writes the property value
     * @param type          the property type
     * @param typeArguments the type arguments of the property type
     * @param names         the names of the property
     */
    public PropertyDescriptor2(Func0<Object> getter, ForEachAction<Object> setter,
                               RuntimeType type, RuntimeType[] typeArguments, String... names) {
        this.getter = getter;
        this.setter = setter;
        this.type = type;
        // Stored as given, so it may be null or shared with the caller.
        this.typeArguments = typeArguments;
        this.names = (names == null ? new String[0] : names);
    }
}
