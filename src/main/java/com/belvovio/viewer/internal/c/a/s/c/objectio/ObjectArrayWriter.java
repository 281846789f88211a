/*
 * Serialises an object vector member by member. The constructor fixes the member list once from
 * the type and the row flags, and the three write methods walk that list in the same order, so
 * type codes, names, type info and values line up by index. Every member is cast to FieldAccessor,
 * so a member of another kind throws ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectio;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.serialization2.CellRange;
import com.belvovio.viewer.internal.c.a.s.c.serialization2.ObjectHelper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.reflection3.FieldAccessor;
import com.belvovio.viewer.internal.reflection3.MemberDescriptor;

class ObjectArrayWriter extends ObjectWriter {
    private MemberDescriptor[] children;

    public ObjectArrayWriter(ClrType type, CellRange rows) {
        super(type);
        children = ObjectHelper.getSerializableMembers(type, rows.getFlags());
    }

    @Override
    public void writeMemberTypeCodes(ValueWriter writer, RecordWriter context) {
        for (MemberDescriptor member : children) {
            FieldAccessor fieldAccessor = (FieldAccessor) member;
            ClrType fieldType = fieldAccessor.getFieldType();
            // Unwrap to the innermost element type.
            while (fieldType.hasElementType()) {
                fieldType = fieldType.getElementType();
            }

            writer.writeTypeCode(context, fieldType.getTypeCode());
        }
    }

    @Override
    public void writeMemberInfo(ValueWriter writer, RecordWriter context, boolean force) {
        context.writeInt32(children.length);
        for (MemberDescriptor member : children) {
            context.writeString(member.getMemberName());
        }
        // With force set, all type headers are written first and only then all type infos, as two
        // separate passes rather than interleaved per member.
        if (force) {
            for (MemberDescriptor member : children) {
                ValueWriter.writeTypeHeader(context, ((FieldAccessor) member).getFieldType());
            }
            for (MemberDescriptor member : children) {
                writer.writeTypeInfo(context, ((FieldAccessor) member).getFieldType());
            }
        }
    }

    @Override
    public void writeMemberValues(ValueWriter writer, RecordWriter context, Object vector) {
        Object[] instances = ObjectHelper.getFieldValues(vector, children);
        // instances[i] is paired with children[i], so getFieldValues must return values in member
        // order.
        for (int i = 0; i < instances.length; i++) {
            writer.writeValue(context, ((FieldAccessor) children[i]).getFieldType(), instances[i]);
        }
    }
}
