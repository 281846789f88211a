/*
 * Collects names, as produced by a MemberNamer, of the public members a class declares itself. The
 * names go into sets that sort and deduplicate them ignoring case. getPublicMemberNames merges the
 * field, constructor and method sets, so a field and a method whose names differ only in case
 * count once. Inherited members are left out because only the getDeclared lookups are used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.reflection2;

import com.belvovio.viewer.internal.c.a.pd.internal.naming.MemberNamer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.TreeSet;

public class MemberNames {

    /**
     * The returned TreeSet keeps its case-insensitive comparator, so contains checks on it also
     * ignore case.
     */
    public static Set<String> getPublicMemberNames(Class clazz, MemberNamer nameResolver)
    {
        Set<String> methodFilter = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        methodFilter.addAll(getFieldNames(clazz, nameResolver));
        methodFilter.addAll(getConstructorNames(clazz, nameResolver));
        methodFilter.addAll(getMethodNames(clazz, nameResolver));
        return methodFilter;
    }

    public static Set<String> getConstructorNames(Class clazz, MemberNamer nameResolver)
    {
        Constructor[] constructors = clazz.getDeclaredConstructors();
        Set<String> methodFilter = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        for (Constructor constructor : constructors) {
            // Constructors without parameters are skipped even when public, so a no-argument
            // constructor never adds a name.
            if (constructor.getParameterTypes().length==0) continue;
            if (isPublic(constructor.getModifiers())) {
                methodFilter.add(nameResolver.nameOf(constructor));
            }
        }
        return methodFilter;
    }

    public static Set<String> getMethodNames(Class clazz, MemberNamer nameResolver)
    {
        Method[] methods = clazz.getDeclaredMethods();
        Set<String> methodFilter = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        for (Method method : methods) {
            // Overloads that the namer maps to the same string collapse into one entry.
            if (isPublic(method.getModifiers())) {
                methodFilter.add(nameResolver.nameOf(method));
            }
        }
        return methodFilter;
    }

    public static Set<String> getFieldNames(Class clazz, MemberNamer nameResolver)
    {
        Field[] fields = clazz.getDeclaredFields();
        Set<String> methodFilter = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        for (Field field : fields) {
            if (isPublic(field.getModifiers())) {
                // Only the field's own modifiers count, so a public field declared in a non-public
                // class is still listed.
                methodFilter.add(nameResolver.nameOf(field));
            }
        }
        return methodFilter;
    }

    private static boolean isPublic(int modifiars) {
        return Modifier.isPublic(modifiars);
    }

}
