package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/// <summary>
/// Provides custom attributes; most other members are not implemented.
/// </summary>
public class CustomAttributeProvider implements ICustomAttributeProvider {
    /**
     * Protected, so instances come only from subclasses or from this package.
     */
    protected CustomAttributeProvider() {
    }

    /// <summary>
    /// Gets the type information for this provider. Not implemented.
    /// </summary>
    public ResourceLoader getTypeInfo() {
        throw new NotSupportedException4();
    }

    /// <summary>
    /// Gets the name. Not implemented.
    /// </summary>
    public String getName() {
        throw new NotSupportedException4();
    }

    /// <summary>
    /// Gets the full name. Not implemented.
    /// </summary>
    public String getFullName() {
        throw new NotSupportedException4();
    }

    /// <summary>
    /// Gets the types. Not implemented.
    /// </summary>
    public RuntimeType[] getParameterTypes() {
        throw new NotSupportedException4();
    }

    /**
     * Returns all custom attributes.
     *
     * @return An array of the custom attributes, or an empty array if no such attributes exist.
     */
    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // inherit is ignored. Object's runtime type is used as the filter, which matches any
        // attribute.
        return CustomAttributes.getUnsupportedAttributes(
                this,
                TypeHelper.fromClass(Object.class));
    }

    /**
     * Returns an array of custom attributes identified by Type.
     *
     * @param attributeType The type, or base type, of the custom
     *                      attributes to search for.
     * @param inherit       When true, look up the hierarchy chain for the inherited custom
     *                      attribute.
     * @return An array of the custom attributes assignable to attributeType,
     * or an empty array if no such attributes exist.
     */
    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        // Null is rejected before any lookup. inherit is ignored in both overloads.
        if (attributeType == (null)) {
            throw new ArgumentNullException2("attributeType");
        }

        // The root type must convert to MemberFlags. A null result means attributeType was not
        // provided by the runtime, and it is rejected instead of yielding an empty array.
        MemberFlags attributeClass = TypeHelper.castTo(attributeType.getRootType(), MemberFlags.class);
        if (attributeClass == (null)) {
            throw new ArgumentException3("Type must be a type provided by the runtime.", "attributeType");
        }

        return CustomAttributes.getUnsupportedAttributes(this, attributeClass);
    }

    // ICustomAttributeProvider
    /**
     * Indicates whether one or more instance of attributeType is defined on this
     * member. Not supported; this always throws.
     *
     * @param attributeType The type to look for.
     * @param inherit       Specifies whether to search this member's inheritance chain to find the
     *                      attributes.
     */
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        // Unlike getCustomAttributes, this never returns. A presence test has to check the length
        // of the returned array instead.
        throw new NotSupportedException3();
    }
}
