package com.belvovio.viewer.internal.c.a.cd.g.reflection;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

import java.lang.annotation.Annotation;

/**
 * Represents the base class for reflected members.
 */
@MarkerAttribute
public abstract class MemberBase implements AttributeProvider {

    /**
     * Protected constructor.
     */
    protected MemberBase() {
    }

    /**
     * Gets a {@link TypeDescriptor} object that represents the class that
     * defined this member.
     *
     * @return Declaring type.
     */
    public abstract TypeDescriptor getDeclaringType();

    /**
     * Returns a {@link MemberTypes} value indicating the kind of this member.
     *
     * @return a {@link MemberTypes} value.
     */
    public abstract int getMemberKind();

    /**
     * Gets the name of the current member.
     *
     * @return the name of the member.
     */
    public abstract String getName20();

    /**
     * Gets the class object that was used to obtain this instance of
     * {@link MemberBase}.
     *
     * @return the class object used to obtain this instance.
     */
    public abstract TypeDescriptor getReflectedType();

    /**
     * Indicates whether one or more instances of an attribute type is defined
     * on this member.
     *
     * @param attributeType The type to search for.
     * @param inherit       Ignored. The attributes will not be inherited from
     *                      base classes.
     * @return {@code true} if the attribute type is applied to the member
     * otherwise, {@code false}.
     */
    public abstract boolean isAttributeDefined(TypeDescriptor attributeType, boolean inherit);

    /**
     * Returns the custom attributes from the derived class where they are not
     * inherited.
     *
     * @param attributeType The type to search for.
     * @param inherit       Ignored. The attributes will not be inherited from
     *                      base classes.
     * @return Custom attributes.
     */
    public abstract Object[] findAttributes(TypeDescriptor attributeType, boolean inherit);

    /**
     * Returns Java-annotations.
     *
     * @return Java-annotations.
     */
    public abstract Annotation[] getAnnotations();
}
