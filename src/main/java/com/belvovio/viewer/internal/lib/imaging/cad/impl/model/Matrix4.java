/*
 * Wraps a Matrix4f so it can be passed through the arithmetic coder and copied or compared as a
 * typed value. readFrom and writeTo both walk the sixteen elements in the same order, so a matrix
 * written by one is read back field for field by the other. The copy, clone, Clone and CloneTo
 * paths all end in copyTo, which hands the work to Matrix4f.copyTo. Equality compares the wrapped
 * matrices through DelegateUtils.
 */
package com.belvovio.viewer.internal.lib.imaging.cad.impl.model;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.lib.imaging.cad.impl.math.Matrix4f;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class Matrix4 extends TypedBase implements Cloneable
{

    /**
     * Public and mutable, and every method here reads or writes through it, so replacing it
     * changes what is encoded, copied and compared.
     */
    public Matrix4f matrix;

    public Matrix4()
    {
        matrix = new Matrix4f();
    }

    public final void readFrom(ArithmeticDecoder decoder)
    {
        // A one-element array is the slot the decoder fills, and each value is copied back into
        // its field before the slot is reused. The order is m00, m10, m20, m30, then the same
        // pattern with second index 1, 2 and 3, and it must match writeTo exactly.
        float[] value = {matrix.m00};
        decoder.readFloat(value);
        matrix.m00 = value[0];
        value[0] = matrix.m10;
        decoder.readFloat(value);
        matrix.m10 = value[0];
        value[0] = matrix.m20;
        decoder.readFloat(value);
        matrix.m20 = value[0];
        value[0] = matrix.m30;
        decoder.readFloat(value);
        matrix.m30 = value[0];
        
        value[0] = matrix.m01;
        decoder.readFloat(value);
        matrix.m01 = value[0];
        value[0] = matrix.m11;
        decoder.readFloat(value);
        matrix.m11 = value[0];
        value[0] = matrix.m21;
        decoder.readFloat(value);
        matrix.m21 = value[0];
        value[0] = matrix.m31;
        decoder.readFloat(value);
        matrix.m31 = value[0];
        
        value[0] = matrix.m02;
        decoder.readFloat(value);
        matrix.m02 = value[0];
        value[0] = matrix.m12;
        decoder.readFloat(value);
        matrix.m12 = value[0];
        value[0] = matrix.m22;
        decoder.readFloat(value);
        matrix.m22 = value[0];
        value[0] = matrix.m32;
        decoder.readFloat(value);
        matrix.m32 = value[0];
        
        value[0] = matrix.m03;
        decoder.readFloat(value);
        matrix.m03 = value[0];
        value[0] = matrix.m13;
        decoder.readFloat(value);
        matrix.m13 = value[0];
        value[0] = matrix.m23;
        decoder.readFloat(value);
        matrix.m23 = value[0];
        value[0] = matrix.m33;
        decoder.readFloat(value);
        matrix.m33 = value[0];
    }

    public final void writeTo(RangeEncoder encoder)
    {
        // Same sixteen-value order as readFrom; changing either side alone would shift every later
        // value by one position.
        encoder.encodeFloat(matrix.m00);
        encoder.encodeFloat(matrix.m10);
        encoder.encodeFloat(matrix.m20);
        encoder.encodeFloat(matrix.m30);
        encoder.encodeFloat(matrix.m01);
        encoder.encodeFloat(matrix.m11);
        encoder.encodeFloat(matrix.m21);
        encoder.encodeFloat(matrix.m31);
        encoder.encodeFloat(matrix.m02);
        encoder.encodeFloat(matrix.m12);
        encoder.encodeFloat(matrix.m22);
        encoder.encodeFloat(matrix.m32);
        encoder.encodeFloat(matrix.m03);
        encoder.encodeFloat(matrix.m13);
        encoder.encodeFloat(matrix.m23);
        encoder.encodeFloat(matrix.m33);
    }
    
    public void copyTo(Matrix4 target)
    {
    	matrix.copyTo(target.matrix);
    }
    
    public Matrix4 copy() {
        // The new instance already holds its own Matrix4f from the constructor, and copyTo writes
        // into that matrix.
        Matrix4 cloned = new Matrix4();
        copyTo(cloned);
        return cloned;
    }
    
    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(Matrix4 other)
    {
        return DelegateUtils.areEqual(other.matrix, matrix);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // instanceof also rejects null, so only Matrix4 values reach the element comparison.
        if (!(obj instanceof Matrix4)) return false;
        return isEqualTo((Matrix4)obj);
    }
    
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
    
    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // Any target that is not a Matrix4 throws ClassCastException here.
        copyTo((Matrix4)target);
    }
}
