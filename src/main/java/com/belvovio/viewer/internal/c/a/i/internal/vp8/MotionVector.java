/*
 * Stores a row and column displacement as two ints, with value equality, copying and cloning. The
 * static initializer registers a factory with TypeHelper for this class. That factory, zero() and
 * the no-argument constructor each return a new instance with both components 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Represents motion vector
 */
public class MotionVector extends DeepCloneable {
    int row;
    int column;

    static {
        TypeHelper.register(MotionVector.class, new ObjectFactory() {
            public MotionVector newMotionVector() {
                return new MotionVector();
            }

            @Override
            public Object create() {
                return newMotionVector();
            }
        });
    }

    /**
     * Initializes motion vector object
     */
    public MotionVector() {
    }

    public MotionVector(int row, int column) {
        this();
        this.row = row;
        this.column = column;
    }

    /**
     * @return the Zero {@link MotionVector}
     */
    public static MotionVector zero() {
        // A new object is made on every call, so callers may mutate the result without affecting
        // other zero vectors.
        MotionVector m = new MotionVector();
        m.row = 0;
        m.column = 0;
        return m;
    }

    void reset() {
        this.row = this.column = 0;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false, whereas isEqualTo(null)
        // throws NullPointerException.
        if (!(obj instanceof MotionVector)) {
            return false;
        }
        return this.isEqualTo((MotionVector) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so row=1, column=2 gives 397 ^ 2 = 399, the same as
        // row=0, column=399.
        return row * 397 ^ column;
    }

    public boolean isEqualTo(MotionVector other) {
        return this.row == other.row && this.column == other.column;
    }

    /**
     * equal, notEqual and areEqual all call left.equals, so each throws NullPointerException when
     * left is null.
     */
    public static boolean equal(MotionVector left, MotionVector right) {
        return left.equals(right);
    }

    public static boolean notEqual(MotionVector left, MotionVector right) {
        return !left.equals(right);
    }

    public void copyTo(MotionVector target) {
        target.row = this.row;
        target.column = this.column;
    }

    public MotionVector copy() {
        MotionVector copy = new MotionVector();
        this.copyTo(copy);
        return copy;
    }
    public static boolean areEqual(MotionVector left,MotionVector right){
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Throws ClassCastException unless obj is a MotionVector.
     */
    @Override
    public void CloneTo(Object obj) {
        this.copyTo((MotionVector) obj);
    }
}
