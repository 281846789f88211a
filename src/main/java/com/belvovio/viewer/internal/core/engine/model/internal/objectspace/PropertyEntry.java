/*
 * Holds an immutable entry made of two ObjectIds, a long key and a Property, with value equality
 * over all four fields. isEqualTo does the field-by-field comparison; equals adds an exact runtime
 * type check before delegating to it, and hashCode mixes the same four fields. The two must stay
 * in step: any field added to one belongs in the other. SpaceCollections collects these entries in
 * its entries list.
 */
package com.belvovio.viewer.internal.core.engine.model.internal.objectspace;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class PropertyEntry {

    private final ObjectId first;
    private final ObjectId second;
    private final long key;
    private final Property property;

    public PropertyEntry(ObjectId first, ObjectId second, long key, Property property) {
        this.first = first;
        this.second = second;
        this.key = key;
        this.property = property;
    }

    public final ObjectId getFirst() {
        return this.first;
    }

    public final ObjectId getSecond() {
        return this.second;
    }

    public final long getKey() {
        return this.key;
    }

    public final Property getProperty() {
        return this.property;
    }

    /**
     * A null argument gives false and the same instance gives true before any field is read. After
     * that, the object fields go through ObjectUtils.equals and the key is compared with ==.
     */
    public final boolean isEqualTo(PropertyEntry propertyEntry) {
        if (ObjectUtils.referenceEquals(null, propertyEntry)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, propertyEntry)) {
            return true;
        }
        return ObjectUtils.equals(getFirst(), propertyEntry.getFirst()) && ObjectUtils.equals(getSecond(), propertyEntry.getSecond()) &&
                getKey() == propertyEntry.getKey() && ObjectUtils.equals(getProperty(), propertyEntry.getProperty());

    }


    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Requires the exact same runtime type, so a subclass instance is never equal to a plain
        // PropertyEntry even with identical fields.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((PropertyEntry) obj);

    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 397 and XORs in the next field; null fields
        // count as 0. The (int) cast keeps only the low 32 bits of the key, so keys 5 and
        // 0x100000005 contribute the same value, which still satisfies the hash contract because
        // equal entries give equal hashes.
        return (((((getFirst() != null ? getFirst().hashCode() : 0) * 397) ^
                (getSecond() != null ? getSecond().hashCode() : 0)) * 397) ^ (int) getKey()) * 397 ^
                (getProperty() != null ? getProperty().hashCode() : 0);
    }
}
