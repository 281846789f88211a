/*
 * Takes and replays reflective snapshots of an object's fields. capture walks the type and each
 * base type, keeping fields that are neither final nor flagged by isTypeInfo, plus any marked
 * Persistent, and snapshots marked fields recursively. restore demands the snapshot's exact type
 * descriptor, writes plain values back and recurses into the objects that nested fields currently
 * hold.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.state;

import com.belvovio.viewer.internal.shaded.graphics.core.system.annotations.Persistent;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.FieldBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection.PropertyBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ObjectStates {

    /**
     * A null object yields a null snapshot.
     */
    public static ObjectState capture(Object obj) {
        if (obj == null) {
            return null;
        }
        ItemList itemList = new ItemList();
        // Following getBaseType until null also captures inherited fields, most derived type
        // first.
        for (TypeDescriptor typeInfo = DelegateUtils.getTypeInfo(obj); typeInfo != null; typeInfo = typeInfo.getBaseType()) {
            for (FieldBase fieldBase : typeInfo.getFields(54)) {
                boolean z = fieldBase.findAttributes(TypeHelper.toTypeDescriptor(Persistent.class), true).length > 0;
                if (!z) {
                    // An accessor of the same name can mark an unannotated field.
                    z = hasAnnotatedAccessor(typeInfo, fieldBase.getName());
                }
                // For backing fields, the resolved member's annotation replaces both checks above.
                if (Strings.endsWith(fieldBase.getName(), "BackingField")) {
                    z = resolveBackingField(fieldBase, typeInfo).findAttributes(TypeHelper.toTypeDescriptor(Persistent.class), true).length > 0;
                }
                if (!fieldBase.isTypeInfo() && !Modifier.isFinal(fieldBase.getField().getModifiers()) || z) {
                    // Forcing access lets non-public fields be read here and written later by
                    // restore.
                    if (!fieldBase.isPublic() || !fieldBase.getField().isAccessible()) {
                        fieldBase.getField().setAccessible(true);
                    }
                    // Marked fields store a snapshot of the referenced object, not the reference.
                    itemList.addItem(new MemberState(fieldBase, z ? capture(fieldBase.getValue(obj)) : fieldBase.getValue(obj), z));
                }
            }
        }
        return new ObjectState(DelegateUtils.getTypeInfo(obj), (MemberState[]) itemList.toArray(new MemberState[0]));
    }

    /**
     * For field count it matches getCount, isCount or hasCount without parameters, or setCount
     * taking the field's type, ignoring case; the first match in getDeclaredMethods order, which
     * Java leaves unspecified, decides the answer.
     */
    private static boolean hasAnnotatedAccessor(TypeDescriptor typeDescriptor, String str) {
        Class runtimeClass = typeDescriptor.getRuntimeClass();
        Class fieldType = null;
        for (Field field : runtimeClass.getDeclaredFields()) {
            if (field.getName().equals(str)) {
                fieldType = field.getType();
            }
        }
        for (Method method : runtimeClass.getDeclaredMethods()) {
            Class[] parameterTypes = method.getParameterTypes();
            if ((method.getName().equalsIgnoreCase("get" + str) || method.getName().equalsIgnoreCase("is" + str) || method.getName().equalsIgnoreCase("has" + str)) && parameterTypes.length == 0) {
                return method.getAnnotation(Persistent.class) != null;
            }
            if (method.getName().equalsIgnoreCase("set" + str) && parameterTypes.length == 1 && parameterTypes[0] == fieldType) {
                return method.getAnnotation(Persistent.class) != null;
            }
        }
        return false;
    }

    /**
     * Two nulls are a no-op; one null throws ArgumentNullException2.
     */
    public static void restore(Object obj, ObjectState objectState) {
        if (obj == null && objectState == null) {
            return;
        }
        if (obj == null) {
            throw new ArgumentNullException2("targetObject");
        }
        if (objectState == null) {
            throw new ArgumentNullException2("objectState");
        }
        // Descriptors are compared by reference.
        if (DelegateUtils.getTypeInfo(obj) != objectState.getType()) {
            throw new ArgumentException2(Strings.format("Object state type mismatch, object type: {0}, state type: {1}", new Object[]{DelegateUtils.getTypeInfo(obj), objectState.getType()}));
        }
        MemberState[] entries = objectState.getEntries();
        for (MemberState memberState : entries) {
            // A nested entry whose captured object was null is assigned directly, setting the
            // field to null.
            if (!memberState.isNested() || !TypeHelper.isInstanceOfType(memberState.getValue(), ObjectState.class)) {
                memberState.getMember().setValue(obj, memberState.getValue());
            } else {
                // Fills the object the field holds now instead of replacing it; a null field makes
                // the recursive call throw.
                restore(memberState.getMember().getValue(obj), (ObjectState) memberState.getValue());
            }
        }
    }

    // Looks up the member whose name sits between '<' and '>' in a backing field name.
    private static PropertyBase resolveBackingField(FieldBase fieldBase, TypeDescriptor typeDescriptor) {
        // For "<Foo>k__BackingField", '<' is at 0 and '>' at 4, so the name starts at 1 with
        // length 4-0-1 = 3: "Foo".
        int iIndexOf = Strings.indexOf(fieldBase.getName(), '<');
        int iIndexOf2 = Strings.indexOf(fieldBase.getName(), '>');
        return typeDescriptor.getEventByFlags(Strings.substring(fieldBase.getName(), iIndexOf + 1, iIndexOf2 - iIndexOf - 1), 54);
    }
}
