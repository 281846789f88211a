package com.belvovio.viewer.internal.c.a.pd.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * DigestMethod name constants.
 */
public class DigestMethod extends CloneableBase {
    /**
     * Only "MD5" is matched by name elsewhere; any other digest name is treated as SHA1 when
     * hashing and sizing.
     */
    public static final String MD5_ALGORITHM = "MD5";
    public static final String SHA1_ALGORITHM = "SHA1";

    /**
     * Copy contents to target instance.
     *
     * @param target A target instance.
     */
    public void copyTo(DigestMethod target) {
        // The class has no instance fields, so there is nothing to copy.
        return;
    }

    /**
     * Create a copy of this instance.
     *
     * @return A copy of this instance.
     */
    public DigestMethod copy() {
        DigestMethod target = new DigestMethod();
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
     * With no state, every DigestMethod equals every other DigestMethod.
     */
    private boolean isEqualTo(DigestMethod target) {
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
        if (!(obj instanceof DigestMethod)) {
            return false;
        }
        return isEqualTo((DigestMethod) obj);
    }

    /**
     * Compare two instances.
     *
     * @param lhs Left value.
     * @param rhs Right value.
     * @return True if instances are equal, otherwise, false.
     */
    public static boolean equal(DigestMethod lhs, DigestMethod rhs) {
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
        // target must be a DigestMethod, otherwise the cast throws ClassCastException.
        copyTo((DigestMethod) target);
    }
}
