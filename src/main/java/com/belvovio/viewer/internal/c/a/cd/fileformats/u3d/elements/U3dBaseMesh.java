/*
 * Named container for a mesh's tables: positions, normals, diffuse and specular colors, texture
 * coordinates and faces, each kept in a growable list. The constructor creates all six lists
 * empty, and since there are no setters, each *List getter always returns that same instance, so
 * data is added through them. The has* methods report whether a table is non-empty, and the plain
 * getters expose the lists as java.util.List through GenericList.toJava.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.codepages.Vector4F;
import com.belvovio.viewer.internal.shaded.graphics.cad.collections.generic.lists.GenericList;

import java.util.List;

public class U3dBaseMesh {

    /**
     * Creates every list here, so no getter returns null.
     */
    public U3dBaseMesh(String name) {
        Name = name;
        positions = new GenericList<Vector3F>();
        normals = new GenericList<Vector3F>();
        diffuseColors = new GenericList<Vector4F>();
        specularColors = new GenericList<Vector4F>();
        texCoords = new GenericList<Vector4F>();
        faces = new GenericList<U3dFace>();
    }

    public String Name;

    private GenericList<Vector3F> positions;

    /**
     * True only after at least one position has been added; a new mesh gives false.
     */
    public final boolean hasPositions() {
        return getPositionList().size() > 0;
    }

    public final List<Vector3F> getPositions() {
        return GenericList.toJava(getPositionList());
    }

    public final GenericList<Vector3F> getPositionList() {
        return positions;
    }

    private GenericList<Vector3F> normals;

    public final boolean hasNormals() {
        return getNormalList().size() > 0;
    }

    public final List<Vector3F> getNormals() {
        return GenericList.toJava(getNormalList());
    }

    public final GenericList<Vector3F> getNormalList() {
        return normals;
    }

    private GenericList<Vector4F> diffuseColors;

    public final boolean hasDiffuseColors() {
        return getDiffuseColorList().size() > 0;
    }

    public final List<Vector4F> getDiffuseColors() {
        return GenericList.toJava(getDiffuseColorList());
    }

    public final GenericList<Vector4F> getDiffuseColorList() {
        return diffuseColors;
    }

    private GenericList<Vector4F> specularColors;

    public final boolean hasSpecularColors() {
        return getSpecularColorList().size() > 0;
    }

    public final List<Vector4F> getSpecularColors() {
        return GenericList.toJava(getSpecularColorList());
    }

    public final GenericList<Vector4F> getSpecularColorList() {
        return specularColors;
    }

    private GenericList<Vector4F> texCoords;

    /**
     * Unlike the other tables, texture coordinates and faces have no has* test; use the size of
     * the *List getter instead.
     */
    public final List<Vector4F> getTexCoords() {
        return GenericList.toJava(getTexCoordList());
    }

    public final GenericList<Vector4F> getTexCoordList() {
        return texCoords;
    }

    private GenericList<U3dFace> faces;

    public final List<U3dFace> getFaces() {
        return GenericList.toJava(getFaceList());
    }

    public final GenericList<U3dFace> getFaceList() {
        return faces;
    }
}
