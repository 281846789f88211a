/*
 * Builds a bracketed, comma-separated summary of an object by reflection, such as "[Width: 10,
 * Name: a]". Each virtual method on the object's runtime type whose return type qualifies is
 * invoked with no arguments and added as "name: value", in the order getMethods returns them.
 */
package com.belvovio.viewer.internal.color2;

import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.reflection2.MethodBase2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class ObjectDescriber {
    public static String describe(Object obj) {
        final ObjectList values = new ObjectList<>();
        for (MethodBase2 method : TypeHelper.getType(obj.getClass()).getMethods()) {
            if (method.isVirtual()) {
                // A String return type qualifies, and so does any non-class type that is not
                // assignable to IEnumerable2.
                if (method.getReturnType() == TypeHelper.getType(String.class)
                        || (!method.getReturnType().isClass()
                        && !TypeHelper.getType(IEnumerable2.class).isAssignableFrom(method.getReturnType()))) {
                    values.addItem(StringHelper.format("{0}: {1}", new Object[]{method.getName(), method.invoke(obj, new Object[0])}));
                }
            }
        }
        return StringHelper.format("[{0}]", new Object[]{StringHelper.join(", ", (String[]) values.toArray(new String[0]))});
    }

    private ObjectDescriber() {
    }
}
