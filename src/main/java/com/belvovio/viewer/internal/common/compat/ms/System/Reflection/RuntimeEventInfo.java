/*
 * Describes an event as a reflection member by holding its add, remove and raise accessor methods
 * plus its name, binding flags and event attribute flags. Each query answers from these stored
 * fields. The declaring type comes from the add accessor. Attribute lookups are handed to
 * CustomAttribute once the requested type has been checked.
 */
package com.belvovio.viewer.internal.common.compat.ms.System.Reflection;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Type;
import com.belvovio.viewer.internal.compat.dotnet.ms.lang.Operators;

import java.lang.annotation.Annotation;

public class RuntimeEventInfo extends EventInfo {
    private RuntimeMethodInfo removeMethod;
    private RuntimeMethodInfo addMethod;
    private RuntimeMethodInfo raiseMethod;
    private String name;
    /**
     * Binding flags this event was found under, returned by getBindingFlags.
     */
    private int m_bindingFlags;
    private int m_eventAttributes;

    @Override
    public int getAttributes() {
        return m_eventAttributes;
    }

    @Override
    public MethodInfo getAddMethod(boolean nonPublic) {
        return addMethod;
    }

    @Override
    public MethodInfo getRaiseMethod(boolean nonPublic) {
        return raiseMethod;
    }

    @Override
    public MethodInfo getRemoveMethod(boolean nonPublic) {
        return removeMethod;
    }

    @Override
    public Module getModule() {
        return null;
    }

    @Override
    public Type getDeclaringType() {
        return addMethod.getDeclaringType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Type getReflectedType() {
        return null;
    }

    @Override
    public boolean isDefined(Type attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        RuntimeType runtimeType = Operators.as(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new ArgumentException("Argument must be a Type", "attributeType");
        }

        return CustomAttribute.isDefined(this, runtimeType);
    }

    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        return CustomAttribute.getCustomAttributes(this, Operators.typeOf(Object.class));
    }

    @Override
    public Object[] getCustomAttributes(Type attributeType, boolean inherit) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }

        RuntimeType runtimeType = Operators.as(attributeType.getUnderlyingSystemType(), RuntimeType.class);
        if (runtimeType == null) {
            throw new ArgumentException("Type must be a type provided by the runtime.", "attributeType");
        }

        return CustomAttribute.getCustomAttributes(this, runtimeType);
    }

    @Override
    public Annotation[] getAnnotations() {
        // TODO Java Annotations
        return new Annotation[0];
    }

    public int getBindingFlags() {
        return m_bindingFlags;
    }
}
