/*
 * Collects formatted signatures of the public fields, constructors and methods that a class
 * declares itself, not inherited ones, with each signature rendered by the given
 * SignatureFormatter. The result is a sorted set that ignores letter case. getAllMemberNames joins
 * the three per-kind sets into one. Each per-kind method can also be called on its own.
 */
package com.belvovio.viewer.internal.c.a.i.internal.classscan;

import com.belvovio.viewer.internal.c.a.i.internal.format.SignatureFormatter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.TreeSet;

public class MemberNameCollector {
    // region public methods
    public static Set<String> getAllMemberNames(Class type, SignatureFormatter formatter) {
        // The set compares strings ignoring case, so two signatures that differ only in letter
        // case keep a single entry. Iteration is alphabetical regardless of whether an entry is a
        // field, constructor or method.
        Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        result.addAll(getFieldNames(type, formatter));
        result.addAll(getConstructorNames(type, formatter));
        result.addAll(getMethodNames(type, formatter));
        return result;
    }

    public static Set<String> getConstructorNames(Class type, SignatureFormatter formatter) {
        Constructor[] constructors = type.getDeclaredConstructors();
        Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < constructors.length; i++) {
            // Constructors with no parameters are left out, so a class whose only public
            // constructor takes no arguments contributes no constructor entry at all.
            if (constructors[i].getParameterTypes().length != 0) {
                if (isPublicModifier(constructors[i].getModifiers())) {
                    String text = formatter.formatConstructor(constructors[i]);
                    result.add(text);
                }
            }
        }
        return result;
    }

    public static Set<String> getMethodNames(Class type, SignatureFormatter formatter) {
        // getDeclaredMethods returns only methods declared in this class, so public methods
        // inherited from superclasses or interfaces are not listed.
        Method[] methods = type.getDeclaredMethods();
        Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < methods.length; i++) {
            if (isPublicModifier(methods[i].getModifiers())) {
                String text = formatter.formatMethod(methods[i]);
                result.add(text);
            }
        }
        return result;
    }

    public static Set<String> getFieldNames(Class type, SignatureFormatter formatter) {
        Field[] fields = type.getDeclaredFields();
        Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < fields.length; i++) {
            if (isPublicModifier(fields[i].getModifiers())) {
                String text = formatter.formatField(fields[i]);
                result.add(text);
            }
        }
        return result;
    }

    // endregion
    // region private methods
    private static boolean isPublicModifier(int modifiers) {
        return Modifier.isPublic(modifiers);
    }
    // endregion
}
