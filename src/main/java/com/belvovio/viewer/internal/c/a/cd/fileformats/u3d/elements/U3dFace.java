package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.shaded.graphics.cad.runtime.util.Equality;

/**
 Face with position, normal, color and texture coordinate indices
 */
public class U3dFace extends TypedBase<U3dFace> implements Cloneable {

    /**
     * Each attribute keeps its own three-index tuple. The tuples start non-null so CloneTo can
     * copy into them.
     */
    public U3dPoly Positions = new U3dPoly();
    public U3dPoly Normals = new U3dPoly();
    public U3dPoly DiffuseColors = new U3dPoly();
    public U3dPoly SpecularColors = new U3dPoly();
    public U3dPoly TexCoords = new U3dPoly();
    public long shadingID;

    /**
     Copy the struct content to an other instance
     */
    @Override
    public void CloneTo(U3dFace target) {

        // Copies values into the target's existing tuples rather than replacing them. References
        // to those tuples stay attached to the target.
        target.shadingID = this.shadingID;
        this.Positions.CloneTo(target.Positions);
        this.Normals.CloneTo(target.Normals);
        this.DiffuseColors.CloneTo(target.DiffuseColors);
        this.SpecularColors.CloneTo(target.SpecularColors);
        this.TexCoords.CloneTo(target.TexCoords);
    }

    /**
     Returns a deep clone of this object.
     */
    @Override
    public U3dFace Clone() {
        U3dFace cloneObject = new U3dFace();
        CloneTo(cloneObject);
        return cloneObject;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    private boolean equalsContent(U3dFace target) {
        // Equal when shadingID and all five index tuples match by value.
        return target.shadingID == this.shadingID && Equality.areEqual(target.Positions, this.Positions) && Equality.areEqual(target.Normals, this.Normals) && Equality.areEqual(target.DiffuseColors, this.DiffuseColors) && Equality.areEqual(target.SpecularColors, this.SpecularColors) && Equality.areEqual(target.TexCoords, this.TexCoords);
    }

    /**
     Determines whether the specified object is equal to this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof U3dFace)) {
            return false;
        }

        U3dFace typedObj = (U3dFace) obj;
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
    public static boolean isEquals(U3dFace lhs, U3dFace rhs) {
        return lhs.equals(rhs);
    }
}
