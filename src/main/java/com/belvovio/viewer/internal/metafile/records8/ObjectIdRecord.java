/*
 * Adds one object index, held as a long, to IntFieldsRecord, with equality and hashing that extend
 * the superclass versions by that index.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ObjectIdRecord extends IntFieldsRecord {

    private long objectIndex;

    public ObjectIdRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    public final long getObjectIndex() {
        return objectIndex;
    }

    public final void setObjectIndex(long value) {
        objectIndex = value;
    }

    protected final boolean fieldsEqual(ObjectIdRecord other) {
        // Superclass fields are compared first, then the index is compared exactly.
        return super.recordEquals(other) &&
               this.objectIndex == other.objectIndex;
    }

    @Override public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return fieldsEqual((ObjectIdRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode() * 397;
        // Only the low 32 bits of the index reach the hash. For example, an index of 3 with a
        // superclass hash of 1 gives 397 ^ 3 = 398.
        hashCode = hashCode ^ (int) objectIndex;
        return hashCode;
    }

}
