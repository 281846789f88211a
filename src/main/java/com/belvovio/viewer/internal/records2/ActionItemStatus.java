/*
 * Holds five boolean flags decoded from a property with id 13424 and compares them by value.
 * fromRecord checks the id, then reads the flags one after another from the property's bytes with
 * a BitReader. equals and hashCode both use all five flags, so two instances with the same flags
 * behave as the same key in hashed collections.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.objectdeclarations.Property;

public class ActionItemStatus {

    private boolean completed;

    public boolean getCompleted() {
        return completed;
    }

    public ActionItemStatus setCompleted(boolean value) {
        completed = value;
        return this;
    }

    private boolean inProgress;

    public boolean getInProgress() {
        return inProgress;
    }

    public ActionItemStatus setInProgress(boolean value) {
        inProgress = value;
        return this;
    }

    private boolean deferred;

    public boolean getDeferred() {
        return deferred;
    }

    public ActionItemStatus setDeferred(boolean value) {
        deferred = value;
        return this;
    }

    private boolean pinned;

    public boolean getPinned() {
        return pinned;
    }

    public ActionItemStatus setPinned(boolean value) {
        pinned = value;
        return this;
    }

    private boolean hidden;

    public boolean getHidden() {
        return hidden;
    }

    public ActionItemStatus setHidden(boolean value) {
        hidden = value;
        return this;
    }

    /**
     * equals reaches this after its own null and type checks. The reference check short-circuits
     * identical objects, and the null check guards the five field comparisons below.
     */
    protected boolean isEqualTo(ActionItemStatus other) {
        if (ObjectUtils.referenceEquals(this, other))
            return true;
        if (ObjectUtils.referenceEquals(((Object) null), other))
        {
            return false;
        }

        return Boolean.areEqual(getCompleted(), other.getCompleted()) && Boolean.areEqual(getInProgress(), other.getInProgress()) && Boolean.areEqual(getDeferred(), other.getDeferred()) && Boolean.areEqual(getPinned(), other.getPinned()) && Boolean.areEqual(getHidden(), other.getHidden());
    }

    @Override
    public boolean equals(Object obj) {
        if ( ObjectUtils.referenceEquals(null, obj))
            return false;

        // Requiring the exact same runtime type on both sides keeps equals symmetric when a
        // subclass is involved; comparing flags alone would let a subclass equal its base.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;

        return isEqualTo((ActionItemStatus)obj);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 397 and then XORs in the next flag as 0 or 1,
        // and int overflow simply wraps. For example, only hidden set gives 1, only pinned set
        // gives 397, and pinned plus hidden gives 397 XOR 1 = 396.
        return ((((Boolean.toInt32(getCompleted()) * 397 ^ Boolean.toInt32(getInProgress())) * 397 ^ Boolean.toInt32(getDeferred())) * 397 ^ Boolean.toInt32(getPinned())) * 397 ^ Boolean.toInt32(getHidden()));
    }

    public static ActionItemStatus fromRecord(Property property) {
        // A property with any other id is rejected with an exception rather than having unrelated
        // bits read as these flags.
        if (property.getId().getValue() != 13424)
            throw new ArgumentException("Property of format ActionItemStatus is expected");

        ActionItemStatus value = new ActionItemStatus();
        BitReader bitReader = new BitReader(property.getBytesValue());
        // The call order is the bit order in the payload: completed is read first and hidden
        // fifth. Reordering these calls would shift every flag.
        value.setCompleted(bitReader.readBool());
        value.setInProgress(bitReader.readBool());
        value.setDeferred(bitReader.readBool());
        value.setPinned(bitReader.readBool());
        value.setHidden(bitReader.readBool());
        return value;
    }
}
