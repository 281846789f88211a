package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

/**
 Discovers the attributes of a class constructor and provides access to its metadata.
 */
public abstract class ConstructorInfo extends MethodBase {
/**
 Represents the name of the class constructor.
 */
public static String ctorName = ".ctor";

/**
 Represents the name of the type constructor.
 */
public static String cctorName = ".cctor";

/**
 Constructs the constructor for this class
 */
protected ConstructorInfo() {
}

/**
 Gets the wrapped constructor
 @return constructor
 */
public abstract Constructor getConstructor();


@Override
public int getMemberType() {

    // Code 1 marks a constructor; FieldInfo returns 4, and callers tell members apart by this
    // code.
    return 1; // constructor
}


@Override
public RuntimeType getDeclaringType() {
    // Always throws at this level; no declaring type is available here.
    throw new NotSupportedException();
}

/**
 Invokes the constructor with the given parameters and no binder.

 
 @param obj Parameters to pass in.
 @return An instance of the class associated with the constructor.
 */
public Object invoke(final Object[] obj) {
    // Passes binding flags 0, a null binder and a null culture, so invokeWithBinder must accept
    // nulls.
    return invokeWithBinder(0, null, obj, null);
}

/**
 Invokes the constructor that allocates and initializes the instance of the class
 associated with the constructor, from the passed in object. 
 @param bindingAttr System.Reflection.BindingFlags bitmask
 @param binder System.Reflection.Binder instance
 @param parameters Parameters to pass in
 @param culture Culture object of the constructor.
 @return An instance of the class associated with the constructor, from the passed in parameter.
 */
public abstract Object invokeWithBinder(final int bindingAttr, Binder binder, final Object[] parameters,
        final CultureInfo culture);


/**
 Wraps a Java constructor.
 */
public static ConstructorInfo fromConstructor(Constructor constructor) {
    int constructorModifiers = constructor.getModifiers();
    // Only the public and static modifiers are read from the Java constructor; the middle argument
    // is always false.
    int methodFlags = MemberFlags.getMethodAttributes(Modifier.isPublic(constructorModifiers), false,
            Modifier.isStatic(constructorModifiers));
    return new ConstructorInfo2(constructor, methodFlags);
}
}
