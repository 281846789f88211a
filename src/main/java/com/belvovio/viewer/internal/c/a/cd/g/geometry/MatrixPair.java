/*
 * Holds two Color2 values, matrix and origin, as a fragment source whose output state is the
 * matrix. Interpolation, blending and scaling apply the same Color2 operation to each component
 * and build a new pair from the two results. Both constructors allocate their own Color2
 * instances, and copy, clone and Clone all fill a freshly constructed pair through copyFrom. The
 * Object-typed interface methods cast their arguments to MatrixPair and forward to the typed
 * overloads, so an argument of any other type throws ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.shading.FragmentSource;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class MatrixPair extends TypedBase implements FragmentSource, java.lang.Cloneable {
    @Override
    public final Color2 getOutputState() {
        // Returns the matrix field itself, so a caller that changes the result changes this pair.
        return this.matrix;
    }

    public Color2 matrix;
    public Color2 origin;

    public MatrixPair() {
        matrix = new Color2();
        origin = new Color2();
    }

    /**
     * Fresh Color2 instances are assigned before copyTo is called on the arguments, so the fields
     * never refer to the caller's objects; a null argument throws NullPointerException.
     */
    public MatrixPair(Color2 matrix, Color2 origin) {
        this.matrix = new Color2();
        this.origin = new Color2();
        matrix.copyTo(this.matrix);
        origin.copyTo(this.origin);
    }

    /**
     * This pair's components are the receivers of Color2.interpolate, with amountFrom1 and
     * amountTo1 supplying the other two operands. The result is a new pair built by the
     * constructor above, and this pair's fields are not reassigned.
     */
    public final MatrixPair interpolate(MatrixPair amountFrom1, MatrixPair amountTo1, Vector3 amount1) {
        Color2 matrix1 = this.matrix
                .interpolate(amountFrom1.matrix.copy(), amountTo1.matrix.copy(), amount1.copy())
                .copy();

        Color2 origin1 = this.origin
                .interpolate(amountFrom1.origin.copy(), amountTo1.origin.copy(), amount1.copy())
                .copy();

        return new MatrixPair(matrix1.copy(), origin1.copy());
    }

    public final MatrixPair blend(MatrixPair other1, float amount2) {
        Color2 matrix2 = this.matrix
                .lerp(other1.matrix.copy(), amount2)
                .copy();

        Color2 origin2 = this.origin
                .lerp(other1.origin.copy(), amount2)
                .copy();

        return new MatrixPair(matrix2.copy(), origin2.copy());
    }

    public final MatrixPair scale3(float scale) {
        Color2 matrix3 = this.matrix
                .scale2(scale)
                .copy();

        Color2 origin3 = this.origin
                .scale2(scale)
                .copy();

        return new MatrixPair(matrix3.copy(), origin3.copy());
    }

    /**
     * copy1 is the destination: copyTo is called on this pair's components with copy1's components
     * as targets, which is what copy() below relies on to fill its new pair.
     */
    public void copyFrom(MatrixPair copy1) {
        this.matrix.copyTo(copy1.matrix);
        this.origin.copyTo(copy1.origin);
    }

    public MatrixPair copy() {
        MatrixPair copy1 = new MatrixPair();
        copyFrom(copy1);
        return copy1;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(MatrixPair other1) {
        return DelegateUtils.areEqual(other1.matrix, this.matrix) && DelegateUtils.areEqual(other1.origin, this.origin);
    }

    @Override
    public boolean equals(Object obj1) {
        if (this == obj1) {
            return true;
        }

        if (!(obj1 instanceof MatrixPair)) {
            return false;
        }

        return matches((MatrixPair) obj1);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that matches compares.
        return java.util.Objects.hash(this.matrix, this.origin);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object copy1) {
        copyFrom((MatrixPair) copy1);
    }

    @Override
    public Object interpolate(Object amountFrom1, Object amountTo1, Vector3 amount1) {
        return interpolate((MatrixPair) amountFrom1, (MatrixPair) amountTo1, amount1);
    }

    @Override
    public Object blend(Object other1, float amount2) {
        return blend((MatrixPair) other1, amount2);
    }

    @Override
    public Object scale(float scale) {
        return scale3(scale);
    }
}
