/*
 * Holds one progressive step of a mesh: how many faces, normals, diffuse and specular colors and
 * texture coordinates it adds, plus the face-corner changes it makes. U3dAuthorMesh reads these
 * counts as unsigned 16-bit values and applies FaceUpdates in order to grow or in reverse to
 * shrink. Copies share the FaceUpdates array, and equality compares every count together with that
 * array.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.shaded.graphics.cad.runtime.util.Equality;

public class U3dAuthorVertexUpdate extends TypedBase<U3dAuthorVertexUpdate> implements Cloneable {

    public int NumNewFaces;
    public int NumNewNormals;
    public int NumNewDiffuseColors;
    public int NumNewSpecularColors;
    public int NumNewTexCoords;
    public int NumFaceUpdates;
    public U3dAuthorFaceUpdate[] FaceUpdates;

    /**
     Copy the struct content to an other instance
     */
    @Override
    public void CloneTo(U3dAuthorVertexUpdate target) {

        target.NumNewFaces = this.NumNewFaces;
        target.NumNewNormals = this.NumNewNormals;
        target.NumNewDiffuseColors = this.NumNewDiffuseColors;
        target.NumNewSpecularColors = this.NumNewSpecularColors;
        target.NumNewTexCoords = this.NumNewTexCoords;

        target.NumFaceUpdates = this.NumFaceUpdates;
        // Only the array reference is copied, so a clone and its source see the same FaceUpdates
        // elements.
        target.FaceUpdates = this.FaceUpdates;
    }

    /**
     Returns a copy of this object.
     */
    @Override
    public U3dAuthorVertexUpdate Clone() {
        U3dAuthorVertexUpdate cloneObject = new U3dAuthorVertexUpdate();
        CloneTo(cloneObject);
        return cloneObject;
    }

    @Override
    public Object clone() {
        return Clone();
    }

    private boolean equalsContent(U3dAuthorVertexUpdate target) {
        // The array is compared through Equality.areEqual, while every other field uses ==.
        return target.NumNewFaces == this.NumNewFaces && target.NumNewNormals == this.NumNewNormals && target.NumNewDiffuseColors == this.NumNewDiffuseColors && target.NumNewSpecularColors == this.NumNewSpecularColors && target.NumNewTexCoords == this.NumNewTexCoords && target.NumFaceUpdates == this.NumFaceUpdates && Equality.areEqual(target.FaceUpdates, this.FaceUpdates);
    }

    /**
     Determines whether the specified object is equal to this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof U3dAuthorVertexUpdate)) {
            return false;
        }

        U3dAuthorVertexUpdate typedObj = (U3dAuthorVertexUpdate) obj;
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
    public static boolean isEquals(U3dAuthorVertexUpdate lhs, U3dAuthorVertexUpdate rhs) {
        // lhs must be non-null; a null rhs fails the instanceof test in equals and yields false.
        return lhs.equals(rhs);
    }
}
