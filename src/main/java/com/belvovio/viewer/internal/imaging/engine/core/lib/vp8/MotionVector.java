/*
 * Holds a row and column pair with value equality, copying and cloning. The fields are
 * package-private, so code in this package reads and writes them directly; the static block
 * registers a factory so TypeHelper can create instances by type.
 */
package com.belvovio.viewer.internal.imaging.engine.core.lib.vp8;

import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Motion vector with row and column components.
 */

public class MotionVector extends TypedBase {

    int row;
    int col;

    static {
        TypeHelper.registerFactory(MotionVector.class, new Provider2() {
            public MotionVector create() {
                return new MotionVector();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MotionVector)) {
            return false;
        }
        return this.sameAs((MotionVector) obj);
    }

    @Override
    public int hashCode() {
        // Example: row 1, col 2 gives 397 ^ 2 = 399; equal vectors hash alike since both methods
        // use only row and col.
        return this.row * 397 ^ this.col;
    }

    public boolean sameAs(MotionVector other) {
        return this.row == other.row && this.col == other.col;
    }

    /**
     * Overwrites other's fields; other must be non-null.
     */
    public void copyTo(MotionVector other) {
        other.row = this.row;
        other.col = this.col;
    }

    public MotionVector copy() {
        MotionVector result = new MotionVector();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object destination) {
        // A destination that is not a MotionVector fails the cast.
        this.copyTo((MotionVector) destination);
    }
}
