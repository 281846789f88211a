/*
 * Creates an instance of the given SystemType through its parameterless constructor, found with
 * flags 52, made accessible and invoked with no arguments.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.c.a.a.c.reflect.ConstructorMember;

public class ReflectionHelper
{
    public static Object newInstance(SystemType offset)
    {
        ConstructorMember constructor = offset.getConstructorFull(
                52, // BindingFlags.Public | BindingFlags.NonPublic | BindingFlags.Instance
                null,
                new SystemType[] {},
                null);
        constructor.getConstructor().setAccessible(true);
        Object object = constructor.invoke(new Object[0]);
        return object;
    }
}
