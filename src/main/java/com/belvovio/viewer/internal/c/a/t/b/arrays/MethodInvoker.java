/*
 * Creates an instance from a TypeInfo2 by finding its constructor with an empty parameter-type
 * array, making it accessible and invoking it with no arguments.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.reflection.members.ConstructorMember;

public class MethodInvoker {
    public static Object invoke(TypeInfo2 refTypeInfo) {
        ConstructorMember ctor = refTypeInfo.findConstructor(52, null, new TypeInfo2[0], null);
        ctor.getConstructor().setAccessible(true);
        return ctor.invoke(new Object[0]);
    }
}
