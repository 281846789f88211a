/*
 * Identifies an object by a Guid plus a numeric version, and serializes it to bytes. Two ids match
 * only when both guid and version match, so the same guid under a new version counts as a
 * different id. Guid values pass through Guid.copy() on every get and set. createNew starts a
 * fresh guid at version 1, while EMPTY pairs Guid.EMPTY with version 0.
 */
package com.belvovio.viewer.internal.c.a.n.internal.store;

import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.n.internal.core.ByteConverter;
import com.belvovio.viewer.internal.c.a.n.internal.core.Guid;
import com.belvovio.viewer.internal.c.a.n.internal.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.n.internal.core.StringHelper;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.FormatCulture;
import com.belvovio.viewer.internal.c.a.n.internal.helpers.ListHelper;
import com.belvovio.viewer.internal.c.a.n.internal.objectdeclarations.BinarySerializable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/// <summary>
/// Id of object in file and data store
/// </summary>
public class ObjectId implements BinarySerializable {
    public final static ObjectId EMPTY = new ObjectId(Guid.EMPTY, 0);

    public static ObjectId createNew() {
        return new ObjectId(Guid.newGuid(), 1);
    }

    private Guid guid;

    public final Guid getGuid() {
        return this.guid.copy();
    }

    /**
     * A null value throws NullPointerException here, because copy() is called on it.
     */
    private void setGuid(Guid value) {
        this.guid = value.copy();
    }

    private long version;

    public final long getVersion() {
        return this.version;
    }

    private void setVersion(long value) {
        this.version = value;
    }

    {
        // Gives guid a value before any constructor body runs; each constructor then replaces it
        // through setGuid.
        this.guid = new Guid();
    }

    public ObjectId(Guid guid, long version) {
        this.setGuid(guid);
        this.setVersion(version);
    }

    public ObjectId(String guid, long version) {
        this.setGuid(new Guid(guid));
        this.setVersion(version);
    }

    public final boolean isSameId(ObjectId other) {
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        // A null argument never matches; the reference test comes first, so comparing an id with
        // itself returns true at once.
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }

        return this.getVersion() == other.getVersion() && this.getGuid().equals(other.getGuid());
    }

    @Override
    public boolean equals(Object object) {
        if (ObjectHelper.referenceEquals(null, object)) {
            return false;
        }

        // Exact runtime types must match, so a subclass instance never equals a plain ObjectId,
        // even with the same guid and version.
        if (ObjectHelper.getType(object) != ObjectHelper.getType(this)) {
            return false;
        }

        return this.isSameId((ObjectId) object);
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of version; multiplication binds tighter than XOR,
        // so version 1 gives guidHash*397 ^ 1.
        return this.getGuid().hashCode() * 397 ^ (int) this.getVersion();
    }

    public static boolean areEqual(ObjectId a, ObjectId b) {
        return ObjectHelper.equals(a, b);
    }

    public static boolean areNotEqual(ObjectId a, ObjectId b) {
        return !ObjectHelper.equals(a, b);
    }

    @Override
    public String toString() {
        return StringHelper.format(FormatCulture.getInvariantCulture(), "{0}, {1}", this.getGuid(), Long.valueOf(this.getVersion()));
    }

    @Override
    public final long getBinarySize() {
        return 20;
    }

    @Override
    public final byte[] getBytes() {
        List<Byte> data = new List<Byte>();
        // Guid bytes are written first and the version bytes follow, so a reader must take them in
        // that order.
        data.addRange(ArrayHelper.asEnumerable(ArrayHelper.box(this.getGuid().toByteArray())));
        data.addRange(ArrayHelper.asEnumerable(ArrayHelper.box(ByteConverter.getBytes(this.getVersion()))));

        return ListHelper.toByteArray(data);
    }
}
