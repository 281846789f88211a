/*
 * Represents a property-style member whose attributes, name, slot and parameter caches are held in
 * private fields and returned directly by the accessors. The declaring type is read from the
 * parameter cache, while reflected type and return type are reported as null. Attribute queries
 * validate the requested type as a runtime type and then delegate to CustomAttributeHelper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.interop.TypeHelper;

import java.lang.annotation.Annotation;

public class PropertyInfoBase extends EventInfo {
    private int slot;
    private int attributes;
    private ParameterCache parameter;
    private ParameterCache returnParameter;
    private ParameterCache genericReturnParameter;
    private String name;

    @Override
    public int getAttributes() {
        return attributes;
    }

    @Override
    public MethodInfo getParameterInfo(boolean extened) {
        // The flag is not consulted here or in the two return-info getters below; each returns its
        // stored cache.
        return parameter;
    }

    @Override
    public MethodInfo getReturnInfo(boolean extened) {
        return returnParameter;
    }

    @Override
    public MethodInfo getGenericReturnInfo(boolean extended) {
        return genericReturnParameter;
    }

    @Override
    public ModuleInfo getReflectedType() {
        return null;
    }

    @Override
    public TypeDescriptor getDeclaringType() {
        // Precondition: parameter must be non-null, since the declaring type is read from that
        // cache.
        return parameter.getDeclaringType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public TypeDescriptor getReturnType() {
        return null;
    }

    @Override
    public boolean isDefined(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        // Resolves the descriptor to its canonical type and accepts it only if that is a
        // RuntimeType; any other kind leads to the ArgumentException below.
        final RuntimeType runtimeType = TypeHelper.castTo(attributeType.getCanonicalType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return CustomAttributeHelper.isDefined(this, runtimeType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Uses Object's descriptor as the filter type; the inherit flag is not consulted.
        return CustomAttributeHelper.getCustomAttributes(this, TypeHelper.toTypeDescriptor(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(TypeDescriptor attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        final RuntimeType runtimeType = TypeHelper.castTo(attributeType.getCanonicalType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return CustomAttributeHelper.getCustomAttributes(this, runtimeType);
    }

    @Override
    public Annotation[] getAnnotations() {
        // Returns a new zero-length array on each call, without consulting any annotations.
        return new Annotation[0];
    }

    public int getSlot() {
        return slot;
    }
}
