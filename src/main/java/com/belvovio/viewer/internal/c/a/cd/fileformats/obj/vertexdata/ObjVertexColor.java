/*
 * Extends a 3D OBJ vertex with red, green and blue components, which are fixed at construction
 * like the coordinates it inherits. Equality and hashing cover all six floats. writeTo emits the
 * color on the same "v" line, after the position. equals(Object) narrows to the typed overload,
 * which compares the components.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata;

import com.belvovio.viewer.internal.c.a.cd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.system.io.TextWriter;

public class ObjVertexColor extends ObjVertex {
    private final float r;
    private final float g;
    private final float b;

    public ObjVertexColor(float x, float y, float z, float r, float g, float b) {
        super(x, y, z);
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public final float getR() {
        return r;
    }

    public final float getG() {
        return g;
    }

    public final float getB() {
        return b;
    }

    /**
     * Equalities the specified value1.
     *
     * @param value1 The value1.
     * @param value2 The value2.
     * @return The {@code System.Boolean}.
     */
    public static boolean op_Equality(ObjVertexColor value1, ObjVertexColor value2) {
        return DelegateUtils.areEqual(value1, value2);
    }

    /**
     * Inequalities the specified value1.
     *
     * @param value1 The value1.
     * @param value2 The value2.
     * @return The {@code System.Boolean}.
     */
    public static boolean op_Inequality(ObjVertexColor value1, ObjVertexColor value2) {
        return !DelegateUtils.areEqual(value1, value2);
    }

    @Override
    public boolean equals(Object obj) {
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }
        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }
        // Both objects must report the same type info, so a color vertex does not equal a plain
        // ObjVertex with the same coordinates.
        if (DelegateUtils.getTypeInfo(obj) != DelegateUtils.getTypeInfo(this)) {
            return false;
        }
        // The cast selects the ObjVertexColor overload rather than the inherited
        // equals(ObjVertex), so the color components are compared too.
        return equals((ObjVertexColor) obj);
    }

    /**
     * Equals the specified other.
     *
     * @param other The other.
     * @return The {@code System.Boolean}.
     */
    public final boolean equals(ObjVertexColor other) {
        if (DelegateUtils.areSame(null, other)) {
            return false;
        }
        if (DelegateUtils.areSame(this, other)) {
            return true;
        }
        // Each difference must be below Double.MIN_VALUE, the smallest positive double, so a pair
        // passes only when its difference is zero; 0.5f against 0.5000001f fails, and a NaN
        // component never passes.
        return MathOps.abs(this.getX() - other.getX()) < Double.MIN_VALUE && MathOps.abs(this.getY() - other.getY()) < Double.MIN_VALUE && MathOps.abs(this.getZ() - other.getZ()) < Double.MIN_VALUE && MathOps.abs(this.getR() - other.getR()) < Double.MIN_VALUE && MathOps.abs(this.getG() - other.getG()) < Double.MIN_VALUE && MathOps.abs(this.getB() - other.getB()) < Double.MIN_VALUE;
    }

    @Override
    public int hashCode() {
        // The parent XORs the coordinate bit patterns, so the result is the XOR of all six floats'
        // int bits.
        return super.hashCode() ^ FloatUtils.toIntBits(r) ^ FloatUtils.toIntBits(g) ^ FloatUtils.toIntBits(b);
    }

    /**
     * Writes the vertex with its color as an OBJ "v" line.
     * @param w The writer.
     */
    @Override
    public void writeTo(TextWriter w) {
        // Each value is written with four decimals, so (1, 2, 3, 0.5, 0.25, 1) becomes v 1.0000
        // 2.0000 3.0000 0.5000 0.2500 1.0000.
        w.writeLine(Strings.format(CultureInfo.getInvariantCulture(), "v {0:0.0000} {1:0.0000} {2:0.0000} {3:0.0000} {4:0.0000} {5:0.0000}", new Object[]{this.getX(), this.getY(), this.getZ(), this.getR(), this.getG(), this.getB()}));
    }
}
