package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Pairs an array index with the path entry stored at it.
 */
public class TaggedObjectRecord extends BrushBase {


    /**
     * Array index related to the object.
     */
    private int index;

    /**
     * Array index related to the object.
     */
    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Entry of the object stored in the array.
     */
    private PathData entry;

    /**
     * Entry of the object stored in the array.
     */
    public final PathData getEntry() {
        return entry;
    }

    public final void setEntry(PathData value) {
        entry = value;
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    protected final boolean matches(TaggedObjectRecord obj) {
        // The entry may be null on either side, so equalsValue is used instead of calling equals
        // on it.
        return (getIndex() == obj.getIndex())
                && (ObjectUtils.equalsValue(getEntry(), obj.getEntry()));
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

        // This is an exact type check, so subclasses never equal this class and equals stays
        // symmetric.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((TaggedObjectRecord) obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        // A null entry contributes 0 to the hash.
        return (getIndex() * 397) ^ ((getEntry() != null) ? getEntry().hashCode() : 0);
    }

    /**
     * Returns size of serialized struct (in bytes)
     *
     * @return Size of serialized struct (bytes)
     */
    @Override
    public int getSerializedSize() {
        // 4 bytes for the index plus the entry's own size; a null entry leaves only the 4 index
        // bytes.
        return (getEntry() != null) ? 4 + getEntry().getSerializedSize() : 4;
    }
}
