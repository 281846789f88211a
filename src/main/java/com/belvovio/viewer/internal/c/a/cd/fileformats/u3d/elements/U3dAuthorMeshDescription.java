package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.shaded.graphics.cad.collections.generic.lists.GenericList;

import java.util.List;

/**
 * Record counts for a mesh. U3dAuthorMesh reads every count as an unsigned 32-bit value.
 */
public class U3dAuthorMeshDescription {

    public long NumFaces; // total face count
    public long NumPositions; // total position record count
    public long NumNormals; // total normal record count
    public long NumDiffuseColors; // total diffuse color record count
    public long NumSpecularColors; // total specular color record count
    public long NumTexCoords; // total texture coordinate record count
    public long NumMaterials; // total material count
    public long NumBaseVertices; // total base vertex count

    /**
     Gets the Shading descriptions.
     */
    public final List<U3dAuthorMaterial> getShaders() {
        return GenericList.toJava(getMaterialList());
    }

    private GenericList<U3dAuthorMaterial> materials;

    public final GenericList<U3dAuthorMaterial> getMaterialList() {
        // The list is created on first access. After setMaterialList(null), the next call returns
        // a new empty list.
        if (materials == null) materials = new GenericList<U3dAuthorMaterial>();
        return materials;
    }

    /**
     * Replaces the stored list with one converted from the given Java list; getShaders converts
     * back the same way.
     */
    public final void setShaders(List<U3dAuthorMaterial> value) {
        setMaterialList(GenericList.fromJava(value));
    }

    public final void setMaterialList(GenericList<U3dAuthorMaterial> value) {
        materials = value;
    }
}
