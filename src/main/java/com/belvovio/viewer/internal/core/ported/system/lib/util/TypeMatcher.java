/*
 * Decides whether argument values or declared types fit a parameter list for reflective calls.
 * isApplicable checks each runtime argument class against a constructor's parameters through
 * isConvertible. isConvertible accepts plain assignability, boxing and unboxing, interchange
 * between Java arrays and BaseArray, and primitive widening looked up in wideningTable by
 * primitiveCode. matchesSignature and matchesMethod instead compare each position through
 * isSameType. The two maps built in the static block pair each primitive, including void, with its
 * wrapper in both directions.
 */
package com.belvovio.viewer.internal.core.ported.system.lib.util;

import com.belvovio.viewer.internal.reflection.members.MethodInfo;
import com.belvovio.viewer.internal.reflection.members.ParameterInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class TypeMatcher
{

    // Rows: source primitive, columns: target primitive, both indexed by primitiveCode
    private static final boolean[][] wideningTable = {
        {
            true, false, false, true, true, true, true
        }, {
            false, true, true, true, true, true, true
        }, {
            false, false, true, true, true, true, true
        }, {
            false, false, false, true, true, true, true
        }, {
            false, false, false, false, true, true, true
        }, {
            false, false, false, false, false, true, false
        }, {
            false, false, false, false, false, true, true
        }
    };
    private static final HashMap<Class, Class> wrapperByPrimitive = new HashMap();
    private static final HashMap<Class, Class> primitiveByWrapper = new HashMap();

    static
    {
        wrapperByPrimitive.put(Byte.TYPE, Byte.class);
        wrapperByPrimitive.put(Short.TYPE, Short.class);
        wrapperByPrimitive.put(Integer.TYPE, Integer.class);
        wrapperByPrimitive.put(Long.TYPE, Long.class);
        wrapperByPrimitive.put(Float.TYPE, Float.class);
        wrapperByPrimitive.put(Double.TYPE, Double.class);
        wrapperByPrimitive.put(Boolean.TYPE, Boolean.class);
        wrapperByPrimitive.put(Character.TYPE, Character.class);
        wrapperByPrimitive.put(Void.TYPE, Void.class);
        // The reverse map is derived from the forward one so that the two stay consistent.
        for(Map.Entry<Class, Class> entry : wrapperByPrimitive.entrySet())
            primitiveByWrapper.put(entry.getValue(), entry.getKey());
    }

    public static boolean isApplicable(Constructor<?> constructor, Object... aobj)
    {
        Class aclass[] = constructor.getParameterTypes();
        // Counts must match exactly, so a varargs parameter counts as a single array argument.
        if(aobj.length != aclass.length)
            return false;
        for(int i = 0; i < aobj.length; i++)
        {
            // A null argument matches any reference parameter but never a primitive one.
            if(aobj[i] == null)
            {
                if(aclass[i].isPrimitive())
                    return false;
                continue;
            }
            if(!isConvertible(((Object) (aobj[i])).getClass(), aclass[i]))
                return false;
        }

        return true;
    }

    public static boolean matchesSignature(MethodInfo methodinfo, TypeInfo2... atypeinfo2)
    {
        ParameterInfo aparameterinfo[] = methodinfo.getParameters();
        if(atypeinfo2.length != aparameterinfo.length)
            return false;
        for(int i = 0; i < atypeinfo2.length; i++)
            if(!isSameType(atypeinfo2[i].getJavaClass(), aparameterinfo[i].getParameterType().getJavaClass()))
                return false;

        return true;
    }

    public static boolean matchesMethod(Method method, Class<?>... aclass)
    {
        Class aclass1[] = method.getParameterTypes();
        if(aclass.length != aclass1.length)
            return false;
        for(int i = 0; i < aclass.length; i++)
            if(!isSameType(aclass[i], aclass1[i]))
                return false;

        return true;
    }

    public static boolean isConvertible(Class<?> class1, Class<?> class2)
    {
        // Take an Integer argument for an int parameter: assignability fails, but
        // isPrimitiveAssignable finds that toWrapper(int) is Integer. A Short argument for a long
        // parameter falls through to isPrimitiveCompatible, where short (2) to long (4) is true.
        return class2.isAssignableFrom(class1) || class1.isPrimitive() && class2.isAssignableFrom(toWrapper(class1)) || class2.isPrimitive() && isPrimitiveAssignable(class1, class2) || class2.isArray() && BaseArray.class.isAssignableFrom(class1) || class1.isArray() && BaseArray.class.isAssignableFrom(class2) || isPrimitiveCompatible(class1, class2);
    }

    private static byte primitiveCode(Class<?> class1)
    {
        if(class1.equals(Character.TYPE))
            return 0;
        if(class1.equals(Byte.TYPE))
            return 1;
        if(class1.equals(Short.TYPE))
            return 2;
        if(class1.equals(Integer.TYPE))
            return 3;
        if(class1.equals(Long.TYPE))
            return 4;
        if(class1.equals(Double.TYPE))
            return 5;
        // Float gets code 6, placed after double. Boolean, void and any reference class give -1.
        return (byte)(!class1.equals(Float.TYPE) ? -1 : 6);
    }

    public static boolean isPrimitiveCompatible(Class<?> class1, Class<?> class2)
    {
        // With a reference target, only an identical class passes here; subclasses are covered by
        // isConvertible's own assignability check.
        if(!class2.isPrimitive())
            return class2.equals(class1);
        // A wrapper is unboxed first. A class with no primitive counterpart yields null and so
        // returns false.
        if(!class1.isPrimitive())
            class1 = toPrimitive(class1);
        if(class1 == null)
            return false;
        byte byte0 = primitiveCode(class2);
        byte byte1 = primitiveCode(class1);
        if(byte0 == -1 || byte1 == -1)
            return false;
        else
            return wideningTable[byte1][byte0];
    }

    public static boolean isSameType(Class<?> class1, Class<?> class2)
    {
        // Unlike isConvertible, this check applies no boxing or widening rules of its own.
        return ObjectUtils.equalsValue(class1, class2);
    }

    public static Class toWrapper(Class<?> class1)
    {
        return wrapperByPrimitive.get(class1);
    }

    public static Class toPrimitive(Class<?> class1)
    {
        return primitiveByWrapper.get(class1);
    }

    public static boolean isPrimitiveAssignable(Class<?> class1, Class<?> class2)
    {
        // Compares class1 with the wrapper of class2 through ObjectUtils.equalsValue; for example,
        // class2 long is compared against Long.
        return ObjectUtils.equalsValue(class1, toWrapper(class2));
    }

}
