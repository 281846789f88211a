package com.belvovio.viewer.internal.c.a.s.c.serialization2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.reflection3.FieldAccessor;
import com.belvovio.viewer.internal.reflection3.FieldMember;
import com.belvovio.viewer.internal.reflection3.MemberDescriptor;
import com.belvovio.viewer.internal.common.ported.system.components.types.TypeLookup;
import com.belvovio.viewer.internal.common.ported.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.ported.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.ported.system.exceptions.BitWriter;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.MethodInvoker;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Contains methods which support object creation and dynamic serialization.
 */
public final class ObjectHelper
{
    /**
     * Returns an array of field values from the provided object based on the provided array of field member
     * descriptors.
     *
     * <param name="obj">
     * The object from which to get field values.</param>
     * <param name="members">
     * The array of member descriptors denoting which field values to get
     * in which order.</param>
     * <returns>An array of field values from the provided object, in the same order as the member
     * descriptors.</returns>
     */
    public static Object[] getFieldValues(Object obj, MemberDescriptor[] members)
    {
        if (obj == null)
            throw new ArgumentNullException("obj");
        if (members == null)
            throw new ArgumentNullException("members");

        // The result has one slot per descriptor, in the same order as members.
        final int length = members.length;
        Object[] result = new Object[length];

        for (int i = 0; i < length; i++)
        {
            final MemberDescriptor member = members[i];
            // A null entry throws with its index in the name, for example "members[2]".
            if (member == null)
                throw new ArgumentNullException(StringUtil.format("members[{0}]", i));

            // Kind 4 denotes a field.
            if (member.getKind() != 4)
                throw new BitWriter(StringUtil.format("members [{0}] is not a field.", i));

            final FieldAccessor field = member instanceof FieldAccessor ? (FieldAccessor) member : null;
            // Made accessible so that non-public fields can be read as well.
            field.getField().setAccessible(true);
            result[i] = field.getValue(obj);
        }

        return result;
    }

    /**
     * Collects fields from type and then from each base type in turn. Every level visited must be
     * serializable, otherwise a BitWriter naming the type and its assembly is thrown.
     */
    public static MemberDescriptor[] getSerializableMembers(final ClrType type, final CellRange context)
    {
        if (type == null)
            throw new ArgumentNullException("type");

        ObjectArrayList memberList = new ObjectArrayList();

        String namePrefix = "";
        for (ClrType t = type; t != null; )
        {
            if (!t.isSerializable())
            {
                throw new BitWriter(
                        StringUtil.format(
                                StringUtil.concat(
                                        "Type {0} in assembly {1} is not ",
                                        "marked as serializable."),
                                t,
                                t.getAssembly().getFullName()));
            }

            // The original type is passed so collectMembers can tell inherited fields from the
            // type's own fields.
            collectMembers(type, t, memberList);

            t = t.getBaseType();
            // The walk stops before RUNTIME_TYPE or TYPE_IMPL, so fields of those types are never
            // collected.
            if (t != null && (t.equals(ClrType.RUNTIME_TYPE) || t.equals(ClrType.TYPE_IMPL)))
            {
                break;
            }
        }

        // The array order follows collection order: fields of the most derived type come first,
        // then each base type's fields.
        MemberDescriptor[] resultArray = new MemberDescriptor[memberList.size()];

        memberList.copyTo(SystemArray.wrap(resultArray));

        return resultArray;
    }

    private static void collectMembers(
            ClrType type,
            ClrType t,
            ObjectArrayList result)
    {
        FieldAccessor[] fields = t.getFields(54);

        for (FieldAccessor fi : fields)
        {
            // Skip fields that should be ignored.
            if (fi.hasCustomAttribute())
                continue;

            String namePrefix = "";
            // A field declared in another type of the hierarchy is prefixed with that type's name.
            if (!type.isSameAs(t) && !fi.isLiteral())
                namePrefix = (t.getName() + "+");
            result.addItem(new GraphicsState((FieldMember) fi, namePrefix));
        }

    }

    public static Object createUninitialized(ClrType type)
    {
        if (type == null)
            throw new ArgumentNullException("type");

        // Strings are rejected here, before any attempt to create an instance.
        if (type == TypeLookup.getType(String.class))
            throw new ArgumentException("Uninitialized Strings cannot be created.");

        // Null and String are checked above, so createInstance only gets other non-null types.
        return createInstance(type);
    }

    private static Object createInstance(ClrType type)
    {
        return MethodInvoker.invokePrivate(type);
    }
}
