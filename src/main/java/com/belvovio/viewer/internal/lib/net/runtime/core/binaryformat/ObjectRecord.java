/*
 * Base for serialized record descriptions. Each record carries an assembly name and a type name.
 * The base isEquivalentTo treats every record as equivalent unless a subclass overrides it.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.binaryformat;

import com.belvovio.viewer.internal.io.BinaryWriter;

abstract class ObjectRecord {
    public String assemblyName;
    public String typeName;

    public abstract boolean hasSerializationInfo();

    public abstract void writeMemberInfo(RecordWriter writer, BinaryWriter output, boolean withTypes);

    public boolean isEquivalentTo(ObjectRecord other) {
        return true;
    }

    public abstract void writeAssemblies(RecordWriter writer, BinaryWriter output);

    public abstract void writeMemberValues(RecordWriter writer, BinaryWriter output, Object value);
}
