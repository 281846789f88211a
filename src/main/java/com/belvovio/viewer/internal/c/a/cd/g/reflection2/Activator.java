package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.MethodAccessException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.ConstructorMember;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.Reserved;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Creates instances of types described by a <c>TypeDescriptor</c>.
 */
public class Activator {

    /**
     * Creates an instance of the specified type using its default
     * constructor.
     * 
     * @param type
     *            the type to instantiate.
     * @param nonPublic
     *            true if a public or non-public default constructor can match;
     *            false if only a public default constructor can match.
     * @return A referenze to the newly created instance.
     */
    public static Object newInstance(TypeDescriptor type, boolean nonPublic) {
	Class<?> clazz = type.getRuntimeClass();
	// Primitive types have no constructor to call, so a boxed zero or false is returned instead.
	if (clazz.isPrimitive()) {
	    return defaultPrimitive(clazz);
	}
	// nonPublic changes only the flag mask passed here. The lookup always asks for a constructor
	// with no parameters.
	ConstructorMember constructor = type.findConstructor(
		4 | (nonPublic ? 48 : 16),
		null, TypeDescriptor.emptyTypes, new Reserved[0]);
	if (constructor != null) {
	    return constructor.invoke(new Object[0]);
	} else {
	    throw new MethodAccessException(
		    "Cannot access to constructor or parameterless constructor missing\n");
	}
    }

    private static Object defaultPrimitive(Class<?> clazz) {
	// Void.TYPE is primitive yet matches no branch below, so it yields null.
	if (!clazz.isPrimitive())
	    throw new ArgumentException2(clazz.getName()
		    + " is not a primitive class!");
	if (clazz == Boolean.class) {
	    return Boolean.FALSE;
	}
	else if (clazz == Boolean.TYPE) {
	    return Boolean.FALSE;
	}
	else if (clazz == Double.TYPE) {
	    return Double.valueOf(0);
	}
	else if (clazz == Float.TYPE) {
	    return Float.valueOf(0);
	}
	else if (clazz == Integer.TYPE) {
	    return Integer.valueOf(0);
	}
	else if (clazz == Short.TYPE) {
	    return Short.valueOf((short) 0);
	}
	else if (clazz == Byte.TYPE) {
	    return Byte.valueOf((byte) 0);
	}
	else if (clazz == Long.TYPE) {
	    return Long.valueOf(0);
	}
	else if (clazz == Character.TYPE) {
	    return Character.valueOf((char) 0);
	}
	return null;
    }

    public static Object invokeWithArgs(TypeDescriptor type,
	    Object... parameters) {
	// Each parameter type is taken from the argument's runtime class, and a null argument is
	// looked up as Object.
	TypeDescriptor[] types = new TypeDescriptor[parameters.length];
	for (int i = 0; i < types.length; i++) {
	    if (parameters[i] != null) {
		types[i] = TypeHelper.getType(parameters[i].getClass());
	    } else {
		types[i] = TypeHelper.getType(Object.class);
	    }
	}
	return type.getConstructor(types).invoke(parameters);
    }


    public static Object newInstancePrivate(TypeDescriptor type) {
        ConstructorMember cm = type.findConstructor(52, null, new TypeDescriptor[0], null);
        // setAccessible(true) lets a non-public constructor be invoked.
        cm.getConstructor().setAccessible(true);
        return cm.invoke(new Object[0]);
    }
}
