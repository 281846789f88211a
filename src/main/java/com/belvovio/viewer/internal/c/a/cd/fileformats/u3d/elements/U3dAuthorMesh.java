/*
 * Holds a progressive mesh that grows or shrinks its current size one position at a time. The
 * constructor sizes every table from a maximum description. Callers then fill positions, position
 * faces and one vertex update per position index through the setters. They call setMaxResolution
 * before setMinResolution, and then setResolution. setResolution replays each vertex update's
 * counts and face-corner changes forward (IncrValue) or backward (DecrValue) until the current
 * position count equals the requested value. meshDesc keeps the current counts and maxMeshDesc the
 * capacities, and all counts are compared as unsigned 32-bit values.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.codepages.Vector4F;
import com.belvovio.viewer.internal.shaded.graphics.cad.runtime.types.Types;
import com.belvovio.viewer.internal.shaded.graphics.cad.runtime.util.ArrayFactory;
import com.belvovio.viewer.internal.shaded.graphics.cad.runtime.diagnostics.Assertions;
import com.belvovio.viewer.internal.shaded.graphics.cad.collections.generic.lists.GenericList;

public class U3dAuthorMesh {

    /**
     * Current counts: all zero after construction, then changed only by setResolution as vertex
     * updates are applied or undone.
     */
    private U3dAuthorMeshDescription meshDesc;

    /**
     Current mesh description
     */
    public final U3dAuthorMeshDescription getMeshDesc() {
        return meshDesc;
    }

    /**
     * Capacity counts fixed at construction; every index check in the setters and getters compares
     * against these, not against the current counts.
     */
    private U3dAuthorMeshDescription maxMeshDesc;

    /**
     Maximum mesh description
     */
    public final U3dAuthorMeshDescription getMaxMeshDesc() {
        return maxMeshDesc;
    }

    /**
     * Per-face tables indexed by face index like PositionFaces, allocated with NumFaces entries
     * only when the matching attribute count is nonzero; setResolution writes corner values into
     * them.
     */
    private U3dAuthorFace[] normalFaces;
    private U3dAuthorFace[] diffuseFaces;
    private U3dAuthorFace[] specularFaces;
    private GenericList<U3dAuthorFace>[] texFaces;
    private long[] faceFlags;
    private long[] baseVertexFlags;
    private Vector3F[] normals;
    private Vector4F[] diffuseColors;
    private Vector4F[] specularColors;
    private Vector4F[] texCoords;
    private U3dAuthorVertexUpdate[] vertexUpdates;
    private U3dAuthorMaterial[] materials;

    /**
     Lower limit for progressive resolution
     */
    private long minResolution;

    public final long getMinResolution() {
        return minResolution;
    }

    /**
     * Defaults to the maximum position count; maxResolution starts at 0, so setResolution clamps
     * every request to 0 until setMaxResolution is called.
     */
    private long finalMaxResolution;
    private long maxResolution;

    public U3dAuthorMesh(U3dAuthorMeshDescription maxMeshDesc) {

        // Counts are masked to unsigned 32 bits, so at least one material and one position are
        // required before any table is sized.
        Assertions.checkMessage((maxMeshDesc.NumMaterials & 0xffffffffL) >= 1 && (maxMeshDesc.NumPositions & 0xffffffffL) >= 1, "Invalid range");

        this.maxMeshDesc = maxMeshDesc;

        // A fresh description is used for the current state so that changing it never alters the
        // caller's maximum description.
        meshDesc = new U3dAuthorMeshDescription();
        meshDesc.NumFaces = 0;
        meshDesc.NumPositions = 0;
        meshDesc.NumNormals = 0;
        meshDesc.NumDiffuseColors = 0;
        meshDesc.NumSpecularColors = 0;
        meshDesc.NumTexCoords = 0;
        meshDesc.NumBaseVertices = 0;

        finalMaxResolution = this.maxMeshDesc.NumPositions;
        maxResolution = 0;
        minResolution = 0;

        // Each table is allocated only when its maximum count is nonzero, so a zero count leaves
        // that field null.
        if ((this.maxMeshDesc.NumPositions & 0xffffffffL) > 0)
            PositionFaces = (U3dAuthorFace[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(U3dAuthorFace.class), (int) this.maxMeshDesc.NumFaces));
        if ((this.maxMeshDesc.NumNormals & 0xffffffffL) > 0)
            normalFaces = (U3dAuthorFace[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(U3dAuthorFace.class), (int) this.maxMeshDesc.NumFaces));
        if ((this.maxMeshDesc.NumDiffuseColors & 0xffffffffL) > 0)
            diffuseFaces = (U3dAuthorFace[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(U3dAuthorFace.class), (int) this.maxMeshDesc.NumFaces));
        if ((this.maxMeshDesc.NumSpecularColors & 0xffffffffL) > 0)
            specularFaces = (U3dAuthorFace[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(U3dAuthorFace.class), (int) this.maxMeshDesc.NumFaces));

        faceFlags = new long[(int) this.maxMeshDesc.NumFaces];
        // Eight texture layers, each an initially empty list; setResolution maps attribute Tex0 to
        // index 0, Tex0+1 to index 1 and so on up to 7.
        texFaces = new GenericList[8];
        for (long i = 0; i < 8; i++)
            texFaces[(int) i] = new GenericList<U3dAuthorFace>();
        if ((this.maxMeshDesc.NumBaseVertices & 0xffffffffL) > 0)
            baseVertexFlags = new long[(int) this.maxMeshDesc.NumBaseVertices];
        // Positions and vertexUpdates share the length NumPositions because setResolution looks up
        // the update for the current position count as an index into vertexUpdates.
        if ((this.maxMeshDesc.NumPositions & 0xffffffffL) > 0) {
            Positions = (Vector3F[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(Vector3F.class), (int) this.maxMeshDesc.NumPositions));
            vertexUpdates = (U3dAuthorVertexUpdate[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(U3dAuthorVertexUpdate.class), (int) this.maxMeshDesc.NumPositions));
        }
        if ((this.maxMeshDesc.NumNormals & 0xffffffffL) > 0)
            normals = (Vector3F[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(Vector3F.class), (int) this.maxMeshDesc.NumNormals));
        if ((this.maxMeshDesc.NumDiffuseColors & 0xffffffffL) > 0)
            diffuseColors = (Vector4F[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(Vector4F.class), (int) this.maxMeshDesc.NumDiffuseColors));
        if ((this.maxMeshDesc.NumSpecularColors & 0xffffffffL) > 0)
            specularColors = (Vector4F[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(Vector4F.class), (int) this.maxMeshDesc.NumSpecularColors));
        if ((this.maxMeshDesc.NumTexCoords & 0xffffffffL) > 0)
            texCoords = (Vector4F[]) ArrayFactory.toJava(ArrayFactory.createInstance(Types.of(Vector4F.class), (int) this.maxMeshDesc.NumTexCoords));
        if ((this.maxMeshDesc.NumMaterials & 0xffffffffL) > 0)
            materials = new U3dAuthorMaterial[(int) this.maxMeshDesc.NumMaterials];
    }

    /**
     Sets current position resolution
     */
    public final long setResolution(long value) {
        // Clamps into [minResolution, maxResolution] as unsigned values, e.g. min 3, max 10 and
        // request 12 gives 10; the clamped value, not the original argument, is what gets
        // returned.
        if ((value & 0xffffffffL) < (minResolution & 0xffffffffL))
            value = minResolution;
        if ((value & 0xffffffffL) > (maxResolution & 0xffffffffL))
            value = maxResolution;

        // With no vertex updates allocated, nothing can change, so the current position count is
        // reported instead.
        if (vertexUpdates.length == 0)
            return meshDesc.NumPositions;

        long requestedValue;
        requestedValue = value;

        // One scratch record is reused for every step; CloneTo overwrites its counts and face
        // update array reference each time.
        U3dAuthorVertexUpdate vertexUpdate = new U3dAuthorVertexUpdate();

        // Increment the resolution as needed

        while ((value & 0xffffffffL) > (meshDesc.NumPositions & 0xffffffffL)) {
            // Growing applies the update stored at the current count and then increments it, e.g.
            // from 4 to 6 applies vertexUpdates[4] and then vertexUpdates[5]; each added count is
            // read as unsigned 16-bit and the sum is wrapped to 32 bits.
            vertexUpdates[(int) meshDesc.NumPositions].CloneTo(vertexUpdate);
            meshDesc.NumPositions++;
            meshDesc.NumFaces = (((meshDesc.NumFaces & 0xffffffffL) + (vertexUpdate.NumNewFaces & 0xffff))) & 0xffffffffL;
            meshDesc.NumNormals = (((meshDesc.NumNormals & 0xffffffffL) + (vertexUpdate.NumNewNormals & 0xffff))) & 0xffffffffL;
            meshDesc.NumDiffuseColors = (((meshDesc.NumDiffuseColors & 0xffffffffL) + (vertexUpdate.NumNewDiffuseColors & 0xffff))) & 0xffffffffL;
            meshDesc.NumSpecularColors = (((meshDesc.NumSpecularColors & 0xffffffffL) + (vertexUpdate.NumNewSpecularColors & 0xffff))) & 0xffffffffL;
            meshDesc.NumTexCoords = (((meshDesc.NumTexCoords & 0xffffffffL) + (vertexUpdate.NumNewTexCoords & 0xffff))) & 0xffffffffL;

            // Face updates run from the first entry to the last, so indices go from 0 up to
            // NumFaceUpdates-1.
            for (long n = 0; n < (vertexUpdate.NumFaceUpdates & 0xffff); n++) {

                //get our own copy of the FaceUpdate to preserve immutability
                U3dAuthorFaceUpdate faceUpdate = vertexUpdate.FaceUpdates[(int) n].Clone();

                // Attributes whose ordinal lies in [Tex0, Tex0+8) go to a texture layer list; any
                // attribute outside that range and not matched by the switch is ignored.
                if ((faceUpdate.Attribute.ordinal() & 0xffffffffL) >= (U3dAuthorFaceUpdate.AttributeType.Tex0.ordinal() & 0xffffffffL) && (faceUpdate.Attribute.ordinal() & 0xffffffffL) < ((((U3dAuthorFaceUpdate.AttributeType.Tex0.ordinal() & 0xffffffffL)) + (8)) & 0xffffffffL)) {
                    GenericList<U3dAuthorFace> texFacesPtr = texFaces[faceUpdate.Attribute.ordinal() - U3dAuthorFaceUpdate.AttributeType.Tex0.ordinal()];

                    // modify our own permanent local copy of the Face
                    U3dAuthorFace modifiedFace = (texFacesPtr.get_Item((int) faceUpdate.FaceIndex)).Clone();
                    // The face is cloned, changed and stored back as another clone, so the list
                    // never shares a face instance with this loop.
                    modifiedFace.set_Item((int) faceUpdate.Corner, faceUpdate.IncrValue);

                    //save the modified face back into the list it is stored in
                    texFacesPtr.set_Item((int) faceUpdate.FaceIndex, modifiedFace.Clone());
                } else
                    switch (faceUpdate.Attribute) {
                        case Position:
                            // Non-texture faces are array elements and are changed in place.
                            PositionFaces[(int) faceUpdate.FaceIndex].set_Item((int) faceUpdate.Corner, faceUpdate.IncrValue);
                            break;
                        case Normal:
                            normalFaces[(int) faceUpdate.FaceIndex].set_Item((int) faceUpdate.Corner, faceUpdate.IncrValue);
                            break;
                        case Diffuse:
                            diffuseFaces[(int) faceUpdate.FaceIndex].set_Item((int) faceUpdate.Corner, faceUpdate.IncrValue);
                            break;
                        case Specular:
                            specularFaces[(int) faceUpdate.FaceIndex].set_Item((int) faceUpdate.Corner, faceUpdate.IncrValue);
                            break;
                    }
            }
        }

        // Reduce the resolution now

        while ((value & 0xffffffffL) < (meshDesc.NumPositions & 0xffffffffL)) {
            // Shrinking decrements first and then reads the update at the new count, so going from
            // 6 to 4 undoes vertexUpdates[5] and then vertexUpdates[4], exactly reversing the
            // growth order.
            meshDesc.NumPositions--;
            vertexUpdates[(int) meshDesc.NumPositions].CloneTo(vertexUpdate);
            meshDesc.NumFaces = (((meshDesc.NumFaces & 0xffffffffL) - (vertexUpdate.NumNewFaces & 0xffff))) & 0xffffffffL;
            meshDesc.NumNormals = (((meshDesc.NumNormals & 0xffffffffL) - (vertexUpdate.NumNewNormals & 0xffff))) & 0xffffffffL;
            meshDesc.NumDiffuseColors = (((meshDesc.NumDiffuseColors & 0xffffffffL) - (vertexUpdate.NumNewDiffuseColors & 0xffff))) & 0xffffffffL;
            meshDesc.NumSpecularColors = (((meshDesc.NumSpecularColors & 0xffffffffL) - (vertexUpdate.NumNewSpecularColors & 0xffff))) & 0xffffffffL;
            meshDesc.NumTexCoords = (((meshDesc.NumTexCoords & 0xffffffffL) - (vertexUpdate.NumNewTexCoords & 0xffff))) & 0xffffffffL;
            // Face updates are undone last to first so that when several updates touch the same
            // corner, the first update's DecrValue is the one left in place.
            for (long n = vertexUpdate.NumFaceUpdates & 0xffff; (n & 0xffffffffL) > 0; ) {
                n--;

                //get our own copy of the FaceUpdate to preserve immutability
                U3dAuthorFaceUpdate faceUpdate = vertexUpdate.FaceUpdates[(int) n].Clone();

                // Same texture-layer mapping as in the growth loop, but DecrValue is written
                // instead of IncrValue.
                if ((faceUpdate.Attribute.ordinal() & 0xffffffffL) >= (U3dAuthorFaceUpdate.AttributeType.Tex0.ordinal() & 0xffffffffL) && (faceUpdate.Attribute.ordinal() & 0xffffffffL) < ((((U3dAuthorFaceUpdate.AttributeType.Tex0.ordinal() & 0xffffffffL)) + (8)) & 0xffffffffL)) {
                    GenericList<U3dAuthorFace> texFacesPtr = texFaces[faceUpdate.Attribute.ordinal() - U3dAuthorFaceUpdate.AttributeType.Tex0.ordinal()];

                    // modify our own permanent local copy of the Face
                    U3dAuthorFace modifiedFace = (texFacesPtr.get_Item((int) faceUpdate.FaceIndex)).Clone();
                    modifiedFace.set_Item((int) faceUpdate.Corner, faceUpdate.DecrValue);

                    //save the modified face back into the list it is stored in
                    texFacesPtr.set_Item((int) faceUpdate.FaceIndex, modifiedFace.Clone());
                } else
                    switch (faceUpdate.Attribute) {
                        case Position:
                            PositionFaces[(int) faceUpdate.FaceIndex].set_Item((int) faceUpdate.Corner, faceUpdate.DecrValue);
                            break;
                        case Normal:
                            normalFaces[(int) faceUpdate.FaceIndex].set_Item((int) faceUpdate.Corner, faceUpdate.DecrValue);
                            break;
                        case Diffuse:
                            diffuseFaces[(int) faceUpdate.FaceIndex].set_Item((int) faceUpdate.Corner, faceUpdate.DecrValue);
                            break;
                        case Specular:
                            specularFaces[(int) faceUpdate.FaceIndex].set_Item((int) faceUpdate.Corner, faceUpdate.DecrValue);
                            break;
                    }
            }
        }

        // Equals the clamped request, which matches meshDesc.NumPositions once both loops finish.
        return requestedValue;
    }

    /**
     True mesh final resolution
     */
    public final long getFinalMaxResolution() {
        return finalMaxResolution;
    }

    /**
     Records face position data
     */
    public final void setPositionFace(long faceIndex, U3dAuthorFace positionFace) {
        // The bound is the maximum face count; the face's content is copied into the existing
        // array element, so the caller's object is not kept.
        Assertions.check((faceIndex & 0xffffffffL) < (maxMeshDesc.NumFaces & 0xffffffffL));
        positionFace.CloneTo(PositionFaces[(int) faceIndex]);
    }

    /**
     Sets vertex update information
     */
    public final void setVertexUpdate(long index, U3dAuthorVertexUpdate vertexUpdate) {
        // CloneTo copies the counts but shares the FaceUpdates array with the caller;
        // setResolution clones each face update before reading it.
        Assertions.check((index & 0xffffffffL) < (maxMeshDesc.NumPositions & 0xffffffffL));
        vertexUpdate.CloneTo(vertexUpdates[(int) index]);
    }

    /**
     Retrieves face position data
     */
    public final void getPositionFace(final long index, U3dAuthorFace[] positionFace)
    {
        // Output goes through a one-element array whose element must already hold an instance,
        // because the face is copied into it rather than assigned.
        Assertions.checkMessage((index & 0xffffffffL) < (maxMeshDesc.NumFaces & 0xffffffffL), "Invalid range");
        PositionFaces[(int) index].CloneTo(positionFace[0]);
    }

    /**
     Retrieves position
     */
    public final void getPosition(final long index, Vector3F[] position)
    {
        // Same out-parameter rule: the position is copied into position[0], which must be
        // non-null.
        Assertions.checkMessage((index & 0xffffffffL) < (maxMeshDesc.NumPositions & 0xffffffffL), "Invalid range");
        Positions[(int) index].copyTo(position[0]);
    }

    /**
     Records position
     */
    public final void setPosition(long index, Vector3F position) {
        // Copies the value into the stored vector, so later changes to the argument do not reach
        // the mesh.
        Assertions.checkMessage((index & 0xffffffffL) < (maxMeshDesc.NumPositions & 0xffffffffL), "Invalid range");
        position.copyTo(Positions[(int) index]);
    }

    /**
     Maximum resolution
     */
    public final void setMaxResolution(long value) {
        // No check against finalMaxResolution or the position count happens here; setResolution
        // clamps requests to this value.
        maxResolution = value;
    }

    public final long getMaxResolution() {
        return maxResolution;
    }

    /**
     Final maximum resolution
     */
    public final void setFinalMaxResolution(long value) {
        finalMaxResolution = value;
    }

    /**
     * Values below 3 become 0, e.g. 2 gives 0 and 3 stays 3. Values above maxResolution are
     * reduced to it, e.g. max 10 and request 15 gives 10, and that path asserts a positive
     * maximum. For this reason setMaxResolution has to be called first.
     */
    public final void setMinResolution(long value) {
        if ((value & 0xffffffffL) < 3)
            value = 0;
        if ((value & 0xffffffffL) > (maxResolution & 0xffffffffL)) {
            value = maxResolution;
            Assertions.check((maxResolution & 0xffffffffL) > 0);
        }
        minResolution = value;
    }

    public String Name;
    /**
     * PositionFaces has NumFaces entries and Positions has NumPositions entries; both are sized
     * and filled through the constructor and setters.
     */
    public U3dAuthorFace[] PositionFaces;
    public Vector3F[] Positions;
}
