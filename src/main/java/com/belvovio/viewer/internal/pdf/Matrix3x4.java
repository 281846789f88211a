package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

import java.util.Arrays;

/**
 * transformation matrix
 */
public final class Matrix3x4 {
    /// <summary>
    /// Elements of matrix
    /// </summary>
    private double[] values;

    /**
     * Getters A to L map to indices 0 to 11 in order. None of them checks bounds; both
     * constructors always allocate exactly twelve elements.
     */
    public double getA() {
        return this.values[0];
    }
    public double getB() {
        return this.values[1];
    }
    public double getC() {
        return this.values[2];
    }
    public double getD() {
        return this.values[3];
    }
    public double getE() {
        return this.values[4];
    }
    public double getF() {
        return this.values[5];
    }
    public double getG() { return this.values[6];}
    public double getH() {
        return this.values[7];
    }
    public double getI() {
        return this.values[8];
    }
    public double getJ() {
        return this.values[9];
    }
    public double getK() {
        return this.values[10];
    }
    public double getL() { return this.values[11];}
    /**
     * Read as rows of three, indices 0, 4 and 8 are one, so the first nine elements form a 3-by-3
     * identity. The last three (J, K, L) are zero.
     */
    public Matrix3x4() {
        this.values = new double[] {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0};
    }

    @Override
    public String toString() {
        // Each double is boxed before formatting into placeholders {0} to {11}. The result is a
        // bracketed, comma-separated list with two spaces before the closing bracket.
        return StringHelper.format("[ {0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}  ]",TypeHelper.box(this.getA()),TypeHelper.box(this.getB()),TypeHelper.box(this.getC()),TypeHelper.box(this.getD()),TypeHelper.box(this.getE()),TypeHelper.box(this.getF()),TypeHelper.box(this.getG()),TypeHelper.box(this.getH()),TypeHelper.box(this.getI()),TypeHelper.box(this.getJ()),TypeHelper.box(this.getK()),TypeHelper.box(this.getL()));
    }

    @Override
    public boolean equals(Object obj) {
        // When the cast yields no Matrix3x4, the else branch falls back to Object.equals, which is
        // reference identity.
        Matrix3x4 m = TypeHelper.cast(obj, Matrix3x4.class);
        if (m != null) {
            // Elements are compared pairwise from A to L with ByteStreamHelper.doubleEquals; the
            // first unequal pair ends the chain with false.
            return ByteStreamHelper.doubleEquals(m.getA(), this.getA()) && ByteStreamHelper.doubleEquals(m.getB(), this.getB()) && ByteStreamHelper.doubleEquals(m.getC(), this.getC()) && ByteStreamHelper.doubleEquals(m.getD(), this.getD()) && ByteStreamHelper.doubleEquals(m.getE(), this.getE()) && ByteStreamHelper.doubleEquals(m.getF(), this.getF()) && ByteStreamHelper.doubleEquals(m.getG(), this.getG()) && ByteStreamHelper.doubleEquals(m.getH(), this.getH()) && ByteStreamHelper.doubleEquals(m.getI(), this.getI()) && ByteStreamHelper.doubleEquals(m.getJ(), this.getJ()) && ByteStreamHelper.doubleEquals(m.getK(), this.getK()) && ByteStreamHelper.doubleEquals(m.getL(), this.getL()) ;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Derived from the elements, so matrices with identical elements share a hash code.
        return Arrays.hashCode(this.values);
    }

    /**
     * Builds one PdfReal per element in index order and wraps them in a PdfArrayWrapper tied to
     * the given store. The result has the 12-element shape that the PdfArray constructor accepts.
     */
    PdfArray toDrawingMatrix(EngineObjectStore engineObjectStore) {
        PdfObject[] objects = new PdfObject[
                values.length
        ];
        for (int i = 0; i < values.length; i++)
            objects[i] = new PdfReal(values[i]);
        return new PdfArrayWrapper(engineObjectStore,objects);
    }
    Matrix3x4(PdfArray array) {
        // Any other length is rejected. For example, a 6-element array of the kind Matrix2 reads
        // throws ArgumentException3 here before any element is read.
        if (array.size() != 12) {
            throw new ArgumentException3("Matrix array must have 12 elements");
        }

        this.values = new double[12];
        for (int i = 0; i <= 11; i++) {
            if (array.get(i).asNumber() == null) {
                throw new ArgumentException3("Matrix array must contain only numbers");
            }

            this.values[i] = array.get(i).asNumber().toDouble();
        }
    }
}
