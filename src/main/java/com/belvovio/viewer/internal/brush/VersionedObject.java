/*
 * Abstract base that gives each subclass a GraphicsVersion, created at construction and
 * replaceable through the setter. Subclasses such as StringFormatData call equalsFields and
 * hashCode here first, then add their own fields.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Base class for objects that may be occur at beginnings of EMF+ records.
 */
public abstract class VersionedObject extends SizedRecord {
    private GraphicsVersion version;

    protected VersionedObject() {
        // Starts every instance with a default GraphicsVersion, so the version is non-null unless
        // a caller later sets it to null.
        setVersion(new GraphicsVersion());
    }

    /**
     * Data common to all objects that may start an EMF+ record.
     */
    public final GraphicsVersion getVersion() {
        return version;
    }

    public final void setVersion(GraphicsVersion value) {
        version = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("Version: {0}", version);
    }

    protected final boolean equalsFields(VersionedObject other) {
        return ObjectUtils.equalsValue(version, other.version);
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        // Requires exactly matching runtime types before any fields are compared.
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((VersionedObject) value);
    }

    @Override
    public int hashCode() {
        // A null version hashes to 0.
        return version != null ? version.hashCode() : 0;
    }
}
