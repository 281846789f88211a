package com.belvovio.viewer.internal.c.a.cd.fileformats.obj.vertexdata;

import com.belvovio.viewer.internal.c.a.cd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.system.io.TextWriter;

public class ObjVertex {
    private final float x;
    private final float y;
    private final float z;

    /**
     * Coordinates are fixed at construction; there are no setters.
     */
    public ObjVertex(float vX, float vY, float vZ) {
        x = vX;
        y = vY;
        z = vZ;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float getZ() {
        return z;
    }

    /**
     * Equalities the specified value1.
     * @param value1 The value1.
     * @param value2 The value2.
     * @return The {@code System.Boolean}.
     */
    public static boolean op_Equality(ObjVertex value1, ObjVertex value2) {
        return DelegateUtils.areEqual(value1, value2);
    }

    /**
     * Inequalities the specified value1.
     * @param value1 The value1.
     * @param value2 The value2.
     * @return The {@code System.Boolean}.
     */
    public static boolean op_Inequality(ObjVertex value1, ObjVertex value2) {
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
        // Objects whose type info differs are never equal, so a plain vertex and a colored vertex
        // with the same coordinates compare unequal.
        if (DelegateUtils.getTypeInfo(obj) != DelegateUtils.getTypeInfo(this)) {
            return false;
        }
        return equals((ObjVertex)obj);
    }

    /**
     * Equals the specified other.
     * @param other The other.
     * @return The {@code System.Boolean}.
     */
    public final boolean equals(ObjVertex other) {
        if (DelegateUtils.areSame(null, other)) {
            return false;
        }
        if (DelegateUtils.areSame(this, other)){
            return true;
        }
        // The tolerance is below any nonzero float difference, so this is an exact match per
        // coordinate. NaN coordinates never match.
        return MathOps.abs(this.getX() - other.getX()) < Double.MIN_VALUE && MathOps.abs(this.getY() - other.getY()) < Double.MIN_VALUE && MathOps.abs(this.getZ() - other.getZ()) < Double.MIN_VALUE;
    }

    @Override
    public int hashCode() {
        // XOR ignores order, so vertices with the same coordinates in a different order share a
        // hash code.
        return FloatUtils.toIntBits(x) ^ FloatUtils.toIntBits(y) ^ FloatUtils.toIntBits(z);
    }

    /**
     * Writes the vertex as an OBJ "v" line.
     * @param w The writer.
     */
    public void writeTo(TextWriter w) {
        // The invariant culture keeps the decimal point a dot under any locale. Each value is
        // rounded to four decimals, e.g. (1.5, -2, 0.123456) gives "v 1.5000 -2.0000 0.1235".
        w.writeLine(Strings.format(CultureInfo.getInvariantCulture(), "v {0:0.0000} {1:0.0000} {2:0.0000}", new Object[]{x, y, z}));
    }
}
