/*
 * Describes an array-like object by its serializable fields and writes that description to the
 * binary output. The constructor fixes the member list once, and the three write methods walk it
 * in the same order: referenced assemblies first, then member count, names and optional types,
 * then one value per member. Writing is delegated to RecordWriter.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.binaryformat;

import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.lib.net.runtime.core.system.RuntimeType;
import com.belvovio.viewer.internal.lib.net.runtime.core.reflection.FieldInfo;
import com.belvovio.viewer.internal.lib.net.runtime.core.reflection.MemberInfo;
import com.belvovio.viewer.internal.lib.net.runtime.core.serialization.SerializationContext;
import com.belvovio.viewer.internal.lib.net.runtime.core.serialization.SerializationMembers;

class ArrayRecord extends TypedObjectRecord {
    private MemberInfo[] members;

    public ArrayRecord(RuntimeType type, SerializationContext context) {
        super(type);
        // The member list is resolved once here, so every later write uses the same members in the
        // same order.
        this.members = SerializationMembers.getSerializableMembers(type, context);
    }

    @Override
    public void writeAssemblies(RecordWriter writer, BinaryWriter output) {
        for (MemberInfo member : this.members) {
            // Each member must be a FieldInfo; any other kind fails this cast with
            // ClassCastException.
            FieldInfo field = (FieldInfo) member;
            RuntimeType fieldType = field.getFieldType();
            // unwrap to the innermost element type
            while (fieldType.hasElementType()) {
                fieldType = fieldType.getElementType();
            }
            writer.writeAssembly(output, fieldType.getAssembly());
        }
    }

    @Override
    public void writeMemberInfo(RecordWriter writer, BinaryWriter output, boolean withTypes) {
        output.writeInt32(this.members.length);
        for (MemberInfo member : this.members) {
            output.writeString(member.getName());
        }
        // All type codes are written before any type details, so every code precedes the first
        // detail block.
        if (withTypes) {
            for (MemberInfo member2 : this.members) {
                RecordWriter.writeTypeCode(output, ((FieldInfo) member2).getFieldType());
            }
            for (MemberInfo member3 : this.members) {
                writer.writeTypeDetails(output, ((FieldInfo) member3).getFieldType());
            }
        }
    }

    @Override
    public void writeMemberValues(RecordWriter writer, BinaryWriter output, Object value) {
        // The values are matched to members by index, so values[i] is written with the field type
        // of members[i].
        Object[] values = SerializationMembers.getMemberValues(value, this.members);
        for (int i = 0; i < values.length; i++) {
            writer.writeValue(output, ((FieldInfo) this.members[i]).getFieldType(), values[i]);
        }
    }
}
