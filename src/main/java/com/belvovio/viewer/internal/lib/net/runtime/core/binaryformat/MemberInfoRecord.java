/*
 * Describes an object through the name/type/value entries of a SerializationInfo instead of
 * through a runtime type's fields. The constructor copies the member names and types in enumerator
 * order. writeMemberInfo then writes the count, the names, the type codes and the type details in
 * that order. writeMemberValues enumerates the SerializationInfo passed to it again and writes the
 * values in the same order. isEquivalentTo compares two such descriptions.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.binaryformat;

import com.belvovio.viewer.internal.io.BinaryWriter;
import com.belvovio.viewer.internal.lib.net.runtime.core.system.RuntimeType;
import com.belvovio.viewer.internal.lib.net.runtime.core.system.Strings;
import com.belvovio.viewer.internal.lib.net.runtime.core.serialization.SerializationInfo;
import com.belvovio.viewer.internal.lib.net.runtime.core.serialization.SerializationInfoEnumerator;

class MemberInfoRecord extends ObjectRecord {
    private RuntimeType[] memberTypes;
    private String[] memberNames;

    public MemberInfoRecord(RuntimeType type, SerializationInfo info) {
        // Both arrays are sized by getMemberCount, so the enumerator must yield no more entries
        // than that count.
        this.memberTypes = new RuntimeType[info.getMemberCount()];
        this.memberNames = new String[info.getMemberCount()];
        int i = 0;
        SerializationInfoEnumerator entries = info.getEnumerator();
        while (entries.hasNext()) {
            this.memberTypes[i] = entries.getObjectType();
            this.memberNames[i] = entries.getName();
            i++;
        }
        // The assembly and type names come from the SerializationInfo, not from the type argument.
        this.assemblyName = info.getAssemblyName();
        this.typeName = info.getFullTypeName();
    }

    @Override
    public boolean isEquivalentTo(ObjectRecord other) {
        if (!(other instanceof MemberInfoRecord)) {
            return false;
        }
        MemberInfoRecord memberInfoRecord = (MemberInfoRecord) other;
        // The cheap checks (member count, assembly name, type name) run before the per-member
        // loop.
        if (this.memberTypes.length != memberInfoRecord.memberTypes.length) {
            return false;
        }
        if (!Strings.areEqual(this.assemblyName, memberInfoRecord.assemblyName)) {
            return false;
        }
        if (!Strings.areEqual(this.typeName, memberInfoRecord.typeName)) {
            return false;
        }
        for (int i = 0; i < this.memberTypes.length; i++) {
            // Member types are compared by reference, so equal-looking but distinct RuntimeType
            // objects count as different.
            if (this.memberTypes[i] != memberInfoRecord.memberTypes[i]) {
                return false;
            }
            if (!Strings.areEqual(this.memberNames[i], memberInfoRecord.memberNames[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void writeAssemblies(RecordWriter writer, BinaryWriter output) {
        for (RuntimeType type : this.memberTypes) {
            RuntimeType elementType = type;
            // unwrap to the innermost element type
            while (elementType.hasElementType()) {
                elementType = elementType.getElementType();
            }
            writer.writeAssembly(output, elementType.getAssembly());
        }
    }

    @Override
    public void writeMemberInfo(RecordWriter writer, BinaryWriter output, boolean withTypes) {
        // Type codes and details are always written here, whether or not withTypes is set.
        output.writeInt32(this.memberTypes.length);
        for (String str : this.memberNames) {
            output.writeString(str);
        }
        for (RuntimeType type : this.memberTypes) {
            RecordWriter.writeTypeCode(output, type);
        }
        for (RuntimeType type2 : this.memberTypes) {
            writer.writeTypeDetails(output, type2);
        }
    }

    @Override
    public void writeMemberValues(RecordWriter writer, BinaryWriter output, Object value) {
        // The value must be a SerializationInfo. Its entries must come out in the same order as at
        // construction, so that each value lines up with the name written earlier.
        SerializationInfoEnumerator entries = ((SerializationInfo) value).getEnumerator();
        while (entries.hasNext()) {
            writer.writeValue(output, entries.getObjectType(), entries.getValue());
        }
    }

    @Override
    public boolean hasSerializationInfo() {
        return true;
    }
}
