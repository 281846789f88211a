/*
 * Describes an event through its stored name, add, remove and raise accessors and two integer flag
 * fields, answering reflection-style queries by returning those fields. Attribute lookups first
 * check the requested type: it must be non-null and its root type must cast to MemberFlags. Only
 * then do they hand off to the CustomAttributes event helpers. The inherit argument is never
 * consulted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

import java.lang.annotation.Annotation;

public class EventInfo2 extends EventInfo {
    private String name;
    private MethodInfo addMethod;
    private MethodInfo raiseMethod;
    private MethodInfo removeMethod;
    private int attributeFlags;
    private int modifiers;

    @Override
    public int getAttributes() {
        // Returns the modifiers field, while getModifiers at the end returns attributeFlags, so
        // the two getters read different fields.
        return modifiers;
    }

    @Override
    public MethodBaseInfo getAddMethod(boolean nonPublic) {
        // The nonPublic argument is ignored, so the stored accessor is returned whatever its
        // visibility; the remove and raise getters behave the same way.
        return addMethod;
    }

    @Override
    public MethodBaseInfo getRemoveMethod(boolean nonPublic) {
        return removeMethod;
    }

    @Override
    public MethodBaseInfo getRaiseMethod(boolean nonPublic) {
        return raiseMethod;
    }

    @Override
    public CustomAttributeProvider getModule() {
        return null;
    }

    @Override
    public RuntimeType getReflectedType() {
        // Delegates to the add accessor, so this requires addMethod to be non-null.
        return addMethod.getReflectedType();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public RuntimeType getDeclaringType() {
        return null;
    }

    /**
     * Gets a value indicating whether an attribute has been applied to the member.
     */
    @Override
    public boolean isDefined(RuntimeType attributeType, boolean inherit) {
        if (attributeType == (null)) {
            throw new ArgumentNullException2("attributeType");
        }

        // A type whose root type does not cast to MemberFlags yields null here and is rejected
        // below.
        MemberFlags attributeClass = TypeHelper.castTo(attributeType.getRootType(), MemberFlags.class);
        if (attributeClass == (null)) {
            throw new ArgumentException3("Argument must be a Type", "attributeType");
        }

        return CustomAttributes.hasEventAttributes(this, attributeClass);
    }

    /**
     * Gets an array of custom attributes applied to the member.
     */
    @Override
    public Object[] getCustomAttributes(boolean inherit) {
        // Passing the runtime type for Object asks for attributes of any type; inherit plays no
        // part.
        return CustomAttributes.getEventAttributes(
                this,
                TypeHelper.fromClass(Object.class));
    }

    /**
     * Gets an array of custom attributes applied to the member.
     */
    @Override
    public Object[] getCustomAttributes(RuntimeType attributeType, boolean inherit) {
        if (attributeType == (null)) {
            throw new ArgumentNullException2("attributeType");
        }

        MemberFlags attributeClass = TypeHelper.castTo(attributeType.getRootType(), MemberFlags.class);
        if (attributeClass == (null)) {
            throw new ArgumentException3("Type must be a type provided by the runtime.", "attributeType");
        }

        return CustomAttributes.getEventAttributes(this, attributeClass);
    }

    /**
     * Gets the annotations for this event; always empty.
     */
    @Override
    public Annotation[] getAnnotations() {
        // A new empty array is built on each call, so every caller gets its own instance.
        return new Annotation[0];
    }

    public int getModifiers() {
        return attributeFlags;
    }
}
