package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Value holding an enabled flag and a label.
 */
public class ValueState extends TypedBase {
    /**
     * The enabled flag.
     */
    public boolean enabled;

    /**
     * The label.
     */
    public String label;

    /**
     * Returns a hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as fieldsEqual, so equal values hash alike.
        return (enabled ? 1 : 0) * 31 + (label != null ? label.hashCode() : 0);
    }

    /**
     * Copies value to the specified instance.
     *
     * @param cloning
     *            The instance to copy to.
     */
    public void copyFieldsTo(ValueState cloning) {
        cloning.enabled = enabled;
        cloning.label = label;
    }

    /**
     * Clones this instance.
     *
     * @return The copy.
     */
    public ValueState duplicate() {
        // The result is always a plain ValueState, even when called on a subclass.
        ValueState clone = new ValueState();
        copyFieldsTo(clone);
        return clone;
    }

    /**
     * Compares the fields with another instance.
     *
     * @param obj
     *            Another object.
     * @return Return value.
     */
    private boolean fieldsEqual(ValueState obj) {
        // Two values are equal only when both the enabled flag and the label match.
        return obj.enabled == enabled && DelegateUtils.areEqual(obj.label, label);
    }

    /**
     * Returns true if the specified Object is equal to the current Object; otherwise, false.
     *
     * @param obj
     *            The Object to compare with the current Object.
     * @return True if the specified Object is equal to the current Object; otherwise,
     *         false.
     */
    @Override
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }
        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }
        // Instances of subclasses also pass this check and are compared by the two fields only.
        if (obj instanceof ValueState == false) {
            return false;
        }
        return fieldsEqual((ValueState) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object value) {
        // A target that is not a ValueState throws ClassCastException.
        copyFieldsTo((ValueState) value);
    }
}
