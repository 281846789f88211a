package com.belvovio.viewer.internal.c.a.a.c.serialization;

import com.belvovio.viewer.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.SerializationException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.ReflectionHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.reflect.FieldInfo;
import com.belvovio.viewer.internal.c.a.a.c.reflect.FieldInfo2;
import com.belvovio.viewer.internal.c.a.a.c.reflect.MemberInfoBase;

/// <summary>
/// Helper class used in deserialization.
/// </summary>
public final class SerializationHelper {
    /// <summary>
    /// Retrieve the values stored in the fields associated with the given members
    /// of the given object.
    /// </summary>
    /// <param name="obj">object to retrieve values from.</param>
    /// <param name="members">members to lookup and whose values to retrieve.</param>
    /// <returns>array of the retrieved values.</returns>
    public static Object[] getFieldValues(Object obj, MemberInfoBase[] members) {
        // A null object or member array is rejected before anything is read. An empty member array
        // yields an empty result.
        if (obj == null) {
            throw new ArgumentNullException2("obj");
        }
        if (members == null) {
            throw new ArgumentNullException2("members");
        }
        int len = members.length;
        // The result has one slot per member, in the same order as the members array.
        Object[] result = new Object[len];
        for (int i = 0; i < len; i++) {
            MemberInfoBase member = members[i];
            if (member == null) {
                // The exception names the index of the null member, for example "members[2]".
                throw new ArgumentNullException2(StringUtils.format("members[{0}]", new Object[]{i}));
            }
            // Only members whose type code is 4 are read. Any other member aborts the whole call
            // with its index in the message.
            if (member.getMemberType() == 4) {
                FieldInfo2 field = (member instanceof FieldInfo2) ? (FieldInfo2) member : null;
                // Access checks are turned off so non-public fields can be read too.
                field.getField().setAccessible(true);
                result[i] = field.getValue(obj);
            } else {
                throw new SerializationException2(StringUtils.format("members [{0}] is not a field.",
                        new Object[]{i}));
            }
        }
        return result;
    }

    /// <summary>
    /// Returns all the serializable members of a type, including inherited types.
    /// </summary>
    public static MemberInfoBase[] getSerializableMembers(SystemType type, SerializationContext context) {
        if (type == null) {
            throw new ArgumentNullException2("type");
        }
        ObjectArrayList arrayList = new ObjectArrayList();
        SystemType currentType = type;
        String prefixHelper = "";
        // Traverse up the inheritance hierarchy, collecting fields along the way.
        while (currentType != null) {
            // Verify that the current type is marked as serializable.
            if (!currentType.isSerializable()) {
                // Every type in the chain must be serializable. One unmarked base type fails the
                // whole call, naming the type and its assembly, and no partial list is returned.
                String exceptionString = StringUtils.format(
                        StringUtils.concat(
                                new String[]{"Type {0} in assembly {1} is not ", "marked as serializable."}),
                        new Object[]{currentType, currentType.getAssembly().getFullName()});
                throw new SerializationException2(exceptionString);
            }

            // The requested type is passed along with the current one so the prefix rule can tell
            // inherited fields from its own. Fields of the requested type come first, then those
            // of each base in turn.
            addSerializableFields(type, currentType, arrayList);

            // Stop once the base type is the root object or class type.
            if (currentType.getBaseType() != null
                    && (currentType.getBaseType().equals(SystemType.objectType)
                    || currentType.getBaseType().equals(SystemType.classType))) {
                // This break runs after the current type's fields are added, so the fields of the
                // object or class root itself are never collected.
                break;
            }

            currentType = currentType.getBaseType();
        }

        // The array keeps the order in which the fields were collected.
        MemberInfoBase[] allMembers = new MemberInfoBase[arrayList.size()];
        arrayList.copyTo(SystemArray.wrapVector(allMembers));
        return allMembers;
    }

    private static void addSerializableFields(
            SystemType type, SystemType currentType, ObjectArrayList arrayList) {
        for (FieldInfo2 field : currentType.getFields(54)) {
            // Fields flagged as not serialized are left out entirely.
            if (field.isNotSerialized()) {
                continue;
            }

            String prefixHelper = "";
            // Non-public fields declared by a type other than the requested one
            // are prefixed with the declaring type's name.
            if (!type.isSameAs(currentType) && !field.isPublic()) {
                // A non-public field inherited from a type named Base is paired with the prefix
                // "Base+". Public fields and the requested type's own fields get an empty prefix.
                prefixHelper = currentType.getName() + "+";
            }

            arrayList.add(new PrefixedMember((FieldInfo) field, prefixHelper));
        }
    }

    /// <summary>
    /// Creates an uninitialized object, from an arbitrary type.
    /// </summary>
    public static Object newUninitializedObject(SystemType type) {
        if (type == null) {
            throw new ArgumentNullException2("type");
        }
        // Strings are refused before any instance is made. The check compares type objects by
        // reference.
        if (type == CharFactory.typeOf(String.class)) {
            throw new ArgumentException2("Uninitialized Strings cannot be created.");
        }

        return createInstance(type);
    }

    private static Object createInstance(SystemType type) {
        return ReflectionHelper.createInstance(type);
    }
}
