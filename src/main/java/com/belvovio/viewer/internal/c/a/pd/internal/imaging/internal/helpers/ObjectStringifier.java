/*
 * Builds a "[name: value, ...]" string from an object's properties, found by reflection through
 * TypeHelper. When no property qualifies, the result is "[]".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.MemberInfoBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

public final class ObjectStringifier {
    public static String describeFields(Object instance) {
        ItemList<String> arguments = new ItemList<>();
        for (MemberInfoBase pi : TypeHelper.getTypeDescriptor(instance.getClass()).getProperties()) {
            // Non-static properties are skipped, so only static properties can appear in the
            // output.
            if (!pi.isStatic()) {
                continue;
            }

            // A property is kept when its declaring type is String, or when that type is
            // non-generic and not assignable to ElementMap.
            if (pi.getDeclaringType() == TypeHelper.getTypeDescriptor(String.class) || (!pi.getDeclaringType().isGenericType() && !TypeHelper.getTypeDescriptor(ElementMap.class).isAssignableFromGeneric(pi.getDeclaringType()))) {
                // Each property is read by invoking it on the instance with no arguments and
                // formatted as "name: value".
                arguments.addItem(StringUtils.format("{0}: {1}", new Object[]{pi.getName(), pi.invoke(instance, new Object[0])}));
            }
        }

        return StringUtils.format("[{0}]", new Object[]{StringUtils.join(", ", (String[]) arguments.toArray(new String[0]))});
    }

    private ObjectStringifier() {
    }
}
