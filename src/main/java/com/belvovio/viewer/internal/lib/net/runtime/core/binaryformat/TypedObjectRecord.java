/*
 * Record described by a concrete RuntimeType, taking its type and assembly names from that type
 * and reporting no SerializationInfo.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.binaryformat;

import com.belvovio.viewer.internal.lib.net.runtime.core.system.RuntimeType;

abstract class TypedObjectRecord extends ObjectRecord {
    public RuntimeType type;

    public TypedObjectRecord(RuntimeType type) {
        this.type = type;
        this.typeName = type.getFullName();
        this.assemblyName = type.getAssembly().getFullName();
    }

    @Override
    public boolean hasSerializationInfo() {
        return false;
    }
}
