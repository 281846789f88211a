/*
 * Defines the abstract contract of a member descriptor: declaring type, kind, name, base type,
 * attribute queries by ClrType, and the raw Java annotations.
 */
package com.belvovio.viewer.internal.reflection3;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;

import java.lang.annotation.Annotation;

@ReflectedAttribute
/**
  Base class of member descriptors       <p/>
 */
public abstract class MemberDescriptor {

    protected MemberDescriptor() {
    }

    public abstract ClrType getDeclaringType();

    /**
     * Kind code that tells member categories apart; DefaultMemberDescriptor fixes it at 2.
     */
    public abstract int getKind();

    /**
     * 获取当前成员的名称。
     *          <p/>
     * 返回：当前成员的名称
     */
    public abstract String getName();

    public abstract ClrType getBaseType();

    /**
     * 返回指定类型的属性是否应用于当前成员。
     *          <p/>
     */
    public abstract boolean isDefined(ClrType attributeType, boolean inherit);

    /**
     * 返回当前成员上指定类型的自定义属性。
     *          <p/>
     * 参数： attributeType 要获取的属性类型
     */
    public abstract Object[] getCustomAttributes(ClrType attributeType, boolean inherit);

    public abstract Annotation[] getAnnotations();
}
