package com.belvovio.viewer.internal.c.a.pd.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Transform methods.
 */
public class TransformMethod extends CloneableBase {
    /**
     * Only DOC_MDP and FIELD_MDP have parameter classes; TransformParams.create returns null for
     * UR and Identity.
     */
    public static final String DOC_MDP = "DocMDP";
    public static final String UR = "UR";
    public static final String FIELD_MDP = "FieldMDP";
    public static final String IDENTITY = "Identity";

    /**
     * Copy contents to target instance.
     *
     * @param target A target instance.
     */
    public void copyTo(TransformMethod target) {
        // The class has no instance fields, so there is nothing to copy.
        return;
    }

    /**
     * Create a copy of this instance.
     *
     * @return A copy of this instance.
     */
    public TransformMethod copy() {
        TransformMethod target = new TransformMethod();
        copyTo(target);
        return target;
    }

    /**
     * Create a copy of this instance.
     *
     * @return A copy of this instance.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * With no state, every TransformMethod equals every other TransformMethod.
     */
    private boolean isEqualTo(TransformMethod target) {
        return true;
    }

    /**
     * Compare this instance with another instance.
     *
     * @param obj Another instance.
     * @return True if instances are equal, otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // When assertions are enabled, a null argument fails here instead of returning false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof TransformMethod)) {
            return false;
        }
        return isEqualTo((TransformMethod) obj);
    }

    /**
     * Compare two instances.
     *
     * @param lhs Left value.
     * @param rhs Right value.
     * @return True if instances are equal, otherwise, false.
     */
    public static boolean equal(TransformMethod lhs, TransformMethod rhs) {
        // lhs must not be null; rhs may be.
        return lhs.equals(rhs);
    }

    /**
     * Get hash code of current instance.
     *
     * @return Hash code of this instance.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Create a copy of this instance.
     *
     * @return A copy of this instance.
     */
    @Override
    public Object Clone() {
        // Same result as clone(); both names are kept for the CloneableBase contract.
        return copy();
    }

    /**
     * Copies this instance to another instance.
     *
     * @param target A target instance.
     */
    @Override
    public void CloneTo(Object target) {
        // target must be a TransformMethod, otherwise the cast throws ClassCastException.
        copyTo((TransformMethod) target);
    }
}
