package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.shaded.graphics.cad.runtime.util.StringFormatter;

/**
 Class that can be used as 3 integer tuple
 */
public class U3dPoly extends TypedBase<U3dPoly> implements Cloneable {

    /**
     * These are three independent components. get_Item and set_Item address them as indices 0, 1
     * and 2.
     */
    public long A;
    public long B;
    public long C;

    public U3dPoly() {
    }

    public U3dPoly(long A, long B, long C) {
        this.A = A;
        this.B = B;
        this.C = C;
    }

    public final long get_Item(int index) {
        return indexerGet(index);
    }

    public final void set_Item(int index, long value) {
        indexerSet(index, value);
    }

    /**
     Gets a component by index; other indices give 0
     */
    public final long indexerGet(int index) {
        // Index 3 or -1 reads 0, so a 0 result does not prove the index was valid.
        long result = 0;
        switch (index) {
            case 0:
                result = A;
                break;
            case 1:
                result = B;
                break;
            case 2:
                result = C;
                break;
        }
        return result;
    }

    /**
     Sets a component by index; other indices are ignored
     */
    public final void indexerSet(int index, long value) {
        // Out-of-range writes are dropped silently and leave A, B and C unchanged.
        switch (index) {
            case 0:
                A = value;
                break;
            case 1:
                B = value;
                break;
            case 2:
                C = value;
                break;
        }
    }

    @Override
    public String toString() {
        // Formats as "1; 2; 3" for A=1, B=2, C=3.
        return StringFormatter.format("{0}; {1}; {2}",
                new Object[]{A, B, C});
    }

    /**
     Copy the struct content to an other instance
     */
    @Override
    public void CloneTo(U3dPoly target) {
        target.A = this.A;
        target.B = this.B;
        target.C = this.C;
    }

    /**
     Returns a deep clone of this object.
     */
    @Override
    public U3dPoly Clone() {
        U3dPoly cloneObject = new U3dPoly();
        CloneTo(cloneObject);
        return cloneObject;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    private boolean equalsContent(U3dPoly target) {
        // Equality is by value of A, B and C only.
        return target.A == this.A && target.B == this.B && target.C == this.C;
    }

    /**
     Determines whether the specified object is equal to this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof U3dPoly)) {
            return false;
        }

        U3dPoly typedObj = (U3dPoly) obj;
        return equalsContent(typedObj);
    }

    /**
     Returns the hash code for this object.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     Services the equality operator
     */
    public static boolean isEquals(U3dPoly lhs, U3dPoly rhs) {
        return lhs.equals(rhs);
    }
}
