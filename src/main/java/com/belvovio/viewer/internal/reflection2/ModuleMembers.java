/*
 * Declares lookups of methods, fields, properties and members, by name and by binding flags passed
 * as the int bindingAttr. The method and property overloads also take a binder, parameter types
 * and modifier arrays to narrow a match. invokeMember takes a member name, invoke flags, a target,
 * arguments, modifiers, a context and named parameters.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

public interface ModuleMembers {
    MethodInfo getMethod(String name, int bindingAttr, Binder binder, RuntimeType[] types,
                         BooleanArray[] modifiers);

    MethodInfo getMethodByName(String name, int bindingAttr);

    MethodInfo[] getMethods(int bindingAttr);

    FieldInfo getField(String name, int bindingAttr);

    FieldInfo[] getFields(int bindingAttr);

    MemberInfo[] getMembers(String name, int bindingAttr);

    MethodBase2 getProperty(String name, int bindingAttr);

    MethodBase2 getPropertyBySignature(String name, int bindingAttr, Binder binder, RuntimeType returnType,
                                         RuntimeType[] types, BooleanArray[] modifiers);

    MethodBase2[] getProperties(int bindingAttr);

    MemberInfo[] getMembersByFlags(int bindingAttr);

    Object invokeMember(String name, int invokeAttr, Binder binder, Object target, Object[] args,
                        BooleanArray[] modifiers, InvokeContext culture, String[] namedParameters);

    RuntimeType getModuleType();
}
