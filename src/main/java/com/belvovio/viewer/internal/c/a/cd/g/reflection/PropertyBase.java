package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;

/**
 * Provides access to property metadata.
 */
public abstract class PropertyBase extends MemberBase {

    /**
     * Indicates whether the property is readable.
     *
     * @return {@code true} if the property is readable; otherwise, {@code
     * false}.
     */
    abstract public boolean canRead();

    /**
     * Indicates whether the property is writable.
     *
     * @return {@code true} if the property is writable; otherwise, {@code
     * false}.
     */
    abstract public boolean canWrite();

    /**
     * {@inheritDoc}
     *
     * @return the property member kind.
     */
    @Override
    public int getMemberKind() {
        // 16 is the Property flag in MemberTypes.
        return 16;
    }

    /**
     * Gets the type for this property.
     *
     * @return The type for this property.
     */
    abstract public TypeDescriptor getPropertyType();

    /**
     * Protected constructor.
     */
    protected PropertyBase() {
    }

    /**
     * Returns the get accessor for this property.
     *
     * @return The get accessor for this property. It will not return the get
     * accessor if it is non-public.
     */
    public MethodBase getGetMethod() {
        // Passing false means a non-public get accessor is not returned.
        return getAccessor(false);
    }

    /**
     * Returns the accessor for this property.
     *
     * @param nonPublic members with non-public access will be returned.
     * @return The get accessor for this property.
     */
    abstract public MethodBase getAccessor(boolean nonPublic);

    /**
     * Returns an array of all the index parameters for the property.
     *
     * @return An array of type {@link ParameterInfo} containing the parameters
     * for the indexes. If the property is not indexed, the array has 0
     * (zero) elements.
     */
    abstract public ParameterInfo[] getIndexParameters();

    /**
     * Returns the set accessor for this property.
     *
     * @return The set accessor for this property. It will not return the set
     * accessor if it is non-public.
     */
    public MethodBase getSetMethod() {
        // Passing false means a non-public set accessor is not returned.
        return getSetAccessor(false);
    }

    /**
     * Returns the set accessor for this property.
     *
     * @param nonPublic members with non-public access will be returned.
     * @return The set accessor for this property.
     */
    abstract public MethodBase getSetAccessor(boolean nonPublic);

    /**
     * Returns the property value of a specified object. Not implemented; always
     * throws.
     *
     * @param obj   the object whose property value will be returned.
     * @param index the optional index values for indexed properties.
     * @return never returns normally.
     */
    public Object getValue(Object obj, Object[] index) {
        // Always throws. Read values through the get accessor from getAccessor instead.
        throw new NotImplementedException2();
    }

    /**
     * Sets the property value of a specified object. Not implemented; always
     * throws.
     *
     * @param obj   the object whose property value will be set.
     * @param value the new value for this property.
     * @param index the optional index values for indexed properties.
     */
    public void setValue(Object obj, Object value, Object[] index) {
        // Always throws. Write values through the set accessor from getSetAccessor instead.
        throw new NotImplementedException2();
    }
}
