/*
 * Abstract wrapper for constructors built on MethodBase, in which subclasses supply the reflected
 * Constructor and the invokeWith implementation that invoke delegates to. fromConstructor turns a
 * reflected constructor into a RuntimeConstructorInfo whose attribute flags come from the
 * constructor's public and static modifiers.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.lib.core.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.calendars2.InvokeContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public abstract class ConstructorInfo extends MethodBase {
    public static String constructorName = ".ctor";
    public static String staticConstructorName = ".cctor";

    protected ConstructorInfo() {
    }

    /**
     * The reflected constructor returned here is what AttributeCollector indexes by parameter
     * position to read parameter annotations.
     */
    public abstract Constructor getConstructor();

    @Override
    public int getMemberType() {
        // constructor member type
        return 1;
    }

    @Override
    public RuntimeType getMemberClass() {
        throw new NotImplementedException();
    }

    public Object invoke(Object[] parameters) {
        // default invoke flags, no binder, no context
        return invokeWith(0, null, parameters, null);
    }

    public abstract Object invokeWith(int invokeAttr, Binder binder, Object[] parameters, InvokeContext context);

    /**
     * Only the public and static modifiers are read, and the middle flag is passed as false, so a
     * public instance constructor, for example, yields getModifierFlags(true, false, false).
     */
    public static ConstructorInfo fromConstructor(Constructor constructor) {
        final int modifiers = constructor.getModifiers();
        final int methodAttributes = RuntimeClassType.getModifierFlags(
                Modifier.isPublic(modifiers),
                false,
                Modifier.isStatic(modifiers));        return new RuntimeConstructorInfo(constructor, methodAttributes);
    }
}
