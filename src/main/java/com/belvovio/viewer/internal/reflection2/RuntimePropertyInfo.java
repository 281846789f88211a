/*
 * Describes a property through up to three RuntimeMethodInfo accessors and a name. The accessor
 * getters return the stored methods whatever nonPublic says, and the declaring type is taken from
 * the getter. Attribute queries validate the requested type before going to AttributeCollector,
 * and the property reports no Java annotations.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

import java.lang.annotation.Annotation;

public class RuntimePropertyInfo extends PropertyInfo {
    /**
     * Two separate flag fields: getAttributes returns propertyFlags, while getPropertyAttributes
     * returns attributes.
     */
    private int attributes;
    private int propertyFlags;
    private RuntimeMethodInfo getter;
    private RuntimeMethodInfo setter;
    private RuntimeMethodInfo otherAccessor;
    private String name;

    @Override
    public int getAttributes() {
        return this.propertyFlags;
    }

    @Override
    public MethodInfo getGetAccessor(boolean nonPublic) {
        return this.getter;
    }

    @Override
    public MethodInfo getSetAccessor(boolean nonPublic) {
        return this.setter;
    }

    @Override
    public MethodInfo getOtherAccessor(boolean nonPublic) {
        return this.otherAccessor;
    }

    @Override
    public MemberInfo2 getModule() {
        return null;
    }

    @Override
    public RuntimeType getDeclaringType() {
        // Read from the getter, so a property whose getter is null fails here with
        // NullPointerException.
        return this.getter.getDeclaringType();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public RuntimeType getMemberClass() {
        return null;
    }

    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        // Null is rejected first; a type that doesn't map to a RuntimeClassType is then an
        // ArgumentException.
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeClassType runtimeAttributeType = TypeHelper.getRuntimeTypeAs(attributeType.getUnderlyingClass(), RuntimeClassType.class);
        if (runtimeAttributeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }
        return AttributeCollector.hasAttributes(this, runtimeAttributeType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return AttributeCollector.getAttributes(this, TypeHelper.getRuntimeType(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        RuntimeClassType runtimeAttributeType = TypeHelper.getRuntimeTypeAs(attributeType.getUnderlyingClass(), RuntimeClassType.class);
        if (runtimeAttributeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeCollector.getAttributes(this, runtimeAttributeType);
    }

    @Override
    public Annotation[] getAnnotations() {
        // A new empty array on each call.
        return new Annotation[0];
    }

    public int getPropertyAttributes() {
        return this.attributes;
    }
}
