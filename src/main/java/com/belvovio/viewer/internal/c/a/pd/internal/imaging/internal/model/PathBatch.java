package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.Comparisons;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.system.Struct;

/**
 * Value-like record compared field by field; copies share the same name string.
 */
public class PathBatch extends Struct {
    public int code;
    public String name;
    public int size;

    /**
     * Copies by assignment, so target afterwards refers to the same name object.
     */
    public void copyTo(PathBatch target) {
        target.code = code;
        target.name = name;
        target.size = size;
    }

    public PathBatch copy() {
        PathBatch result = new PathBatch();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares all fields of this instance with those of another one.
     *
     * @param other The instance to compare with.
     * @return true if code, name and size are equal; otherwise, false.
     */
    private boolean isSameAs(PathBatch other) {
        return (other.code == code) && (Comparisons.stringEquals(other.name, name)) && (other.size == size);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (Comparisons.referenceEquals(null, obj)) {
            return false;
        }

        if (Comparisons.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof PathBatch)) {
            return false;
        }
        return isSameAs((PathBatch) obj);
    }

    /**
     * Determines whether two instances have the same value.
     *
     * @param first  The first instance.
     * @param second The instance to compare.
     * @return true if both instances are equal; otherwise, false.
     */
    public static boolean areEqual(PathBatch first, PathBatch second) {
        // first must not be null, since equals is called on it.
        return first.equals(second);
    }

    @Override
    public int hashCode() {
        // A null name counts as 0, matching the null-tolerant name check in equals. Example: code
        // 2, null name, size 5 gives (31*2+0)*31+5 = 1927.
        int hashCode = (31 * this.code) + (this.name != null ? this.name.hashCode() : 0);
        return (31 * hashCode) + this.size;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((PathBatch) target);
    }
}
