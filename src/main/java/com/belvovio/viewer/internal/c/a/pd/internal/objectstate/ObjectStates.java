/*
 * Takes and restores snapshots of an object's fields. capture walks the runtime type and each
 * superclass, recording every declared instance field except constants, and turns fields marked
 * with IgnoreAttribute into nested snapshots. apply writes a snapshot back, recursing into nested
 * ones so the existing field objects are updated in place rather than replaced.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectstate;

import com.belvovio.viewer.internal.c.a.pd.internal.attributes.IgnoreAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.FieldInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.PropertyInfo;

import java.util.ArrayList;
import java.util.List;

class ObjectStates {
    public static ObjectState capture(Object value) {
        if (value == null) {
            return null;
        }

        List<MemberState> state = new ArrayList<>();

        RuntimeType type = ObjectHelper.getType(value);

        // Fields are read per declaring type, so walking to the root of the hierarchy collects
        // inherited fields as well.
        while (type != null) {
            // 54: declared-only, instance, public and non-public members
            FieldInfo[] fields = type.getFieldsImpl(54);
            for (FieldInfo field : fields) {
                boolean ignore =
                        field.getCustomAttributes(TypeHelper.getRuntimeType(IgnoreAttribute.class), true).length > 0;

                // a property's backing field takes the attribute from the property itself
                if (StringHelper.contains(field.getName(), "BackingField")) {
                    ignore = getBackingProperty(field, type).
                            getCustomAttributes(TypeHelper.getRuntimeType(IgnoreAttribute.class), true).length
                            > 0;
                }

                if (field.isLiteral() && !ignore) {
                    continue;
                }

                // A marked field stores a snapshot of the object it references, which capture
                // returns as null when that reference is null.
                Object fieldValue = ignore ? capture(field.getValue(value)) : field.getValue(value);
                MemberState memberState = new MemberState(field, fieldValue, ignore);
                state.add(memberState);
            }

            type = type.getSuperclass();
        }
        return new ObjectState(ObjectHelper.getType(value), state.toArray(new MemberState[0]));
    }

    public static void apply(Object obj, ObjectState state) {
        // Two nulls are a no-op, while a single null argument throws.
        if (obj == null && state == null) {
            return;
        }
        if (obj == null) {
            throw new ArgumentNullException2("targetObject");
        }

        if (state == null) {
            throw new ArgumentNullException2("objectState");
        }

        // The comparison is on the exact runtime type, so a state captured from a subclass or
        // superclass instance is rejected.
        if (ObjectHelper.getType(obj) != state.getType()) {
            throw new ArgumentException3(StringHelper.format("Object state type mismatch, object type: {0}, state type: {1}", new Object[]{ObjectHelper.getType(obj), state.getType()}));
        }

        for (MemberState member : state.getMembers()) {
            // A nested snapshot is applied to the object the field holds now; a null there makes
            // the recursive call throw.
            if (member.isCaptured() && TypeHelper.isInstance(member.getValue(), ObjectState.class)) {
                apply(member.getField().getValue(obj), (ObjectState) member.getValue());
            } else {
                member.getField().setValue(obj, member.getValue());
            }
        }
    }

    // backing field names have the form "<PropertyName>k__BackingField"
    private static PropertyInfo getBackingProperty(FieldInfo field, RuntimeType type) {
        // For "<Name>k__BackingField", start is 0 and end is 5, so the name between the brackets
        // is requested with arguments 1 and 4.
        int start = StringHelper.indexOf(field.getName(), '<');
        int end = StringHelper.indexOf(field.getName(), '>');
        return type.getPropertyByFlags(StringHelper.substring(field.getName(), start + 1, end - start - 1), 54);
    }
}
