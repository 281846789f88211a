package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ExtendedHeader;

public class PathRecord extends BufferWriter {


    /**
     * Copies the source's state after the super constructor, so a new PathRecord starts in the
     * same state as the writer it is built from.
     */
    public PathRecord(BufferWriter source) {
        super(source);
        setState(source.getState());
    }
    /**
     * Created here and never replaced, since there is no setter. The null branch in hashCode is
     * therefore not taken for instances built by this class.
     */
    private ExtendedHeader path = new ExtendedHeader();
    public final ExtendedHeader getPath() {
        return this.path;
    }

    /**
     * Compares fields of the class with another object.
     *
     * @param obj Other object.
     *
     * @return True if fields are equal.
     */
    protected final boolean equalsFields(PathRecord obj) {
        // Uses equalsBufferFields rather than equalsBase, then compares the path.
        return super.equalsBufferFields(obj) && ObjectUtils.equalsValue(this.path, obj.path);
    }

    /**
     * Determines whether the specified object is equal
     * to the current object.
     *
     * @param obj The object.
     *
     * @return Returns <tt>true</tt> if the specified object  is equal to the current object; otherwise, <tt>false</tt>.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((PathRecord) obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this object.
     *
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();

        result = (result * 397) ^ ((this.path != null) ? this.path.hashCode() : 0);

        return result;
    }
}
