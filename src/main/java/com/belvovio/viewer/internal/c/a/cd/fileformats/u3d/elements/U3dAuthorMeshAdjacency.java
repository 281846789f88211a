package com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements;

import java.util.Iterator;

/**
 * Maps each point index to the set of face indices that use it. The array is sized from
 * getFinalMaxResolution at construction and is not resized afterwards.
 */
public class U3dAuthorMeshAdjacency {

    private U3dAuthorMesh mesh;
    private long pointCount; // Point count and set array size
    private SortedSetUIntDescending faceSets[] = null;

    public U3dAuthorMeshAdjacency(U3dAuthorMesh mesh) {
        this.mesh = mesh;
        pointCount = this.mesh.getFinalMaxResolution();
        faceSets = new SortedSetUIntDescending[(int) pointCount];
    }

    /**
     Add a face index to SortedSetUIntDescending of a point.
     */
    public final void addX(long point, long indexFace) {
        // create an empty SortedSetUIntDescending if it isn't allocated before
        if (null == faceSets[(int) point])
            faceSets[(int) point] = new SortedSetUIntDescending();
        // add a face index to a set
        faceSets[(int) point].add(indexFace);
    }

    /**
     Remove an element from a SortedSetUIntDescending of a point.
     */
    public final void removeX(long point, long indexFace) {
        // Removing from a point that has no set does nothing and does not allocate one.
        if (null != faceSets[(int) point])
            faceSets[(int) point].remove(indexFace);
    }

    /**
     Get a SortedSetUIntDescending for a point.
     */
    public final void getFaceSetX(long point, SortedSetUIntDescending[] faceSet) {
        // Always returns a set, creating an empty one if needed. The returned set is the stored
        // one, so changes to it alter this adjacency.
        if (null == faceSets[(int) point])
            faceSets[(int) point] = new SortedSetUIntDescending();
        faceSet[0] = faceSets[(int) point];
    }

    /**
     Get all point indices referenced by a given SortedSetUIntDescending of positionFaces.
     */
    public final void getPositionSetX(SortedSetUIntDescending faceSet, SortedSetUIntDescending[] pointSet) {
        // Collects the A, B and C point indices of every listed face; shared points appear once.
        // For example, faces (0,1,2) and (2,1,3) give the points 0, 1, 2 and 3.
        pointSet[0] = new SortedSetUIntDescending();
        U3dAuthorFace positionFace = new U3dAuthorFace();

        Iterator iterator = faceSet.iterator();
        while (iterator.hasNext()) {
            long indexFace = (Long) iterator.next();
            U3dAuthorFace[] positionFaceRef = new U3dAuthorFace[]{positionFace};
            mesh.getPositionFace(indexFace, positionFaceRef);
            positionFaceRef[0].CloneTo(positionFace);
            pointSet[0].add(positionFace.A);
            pointSet[0].add(positionFace.B);
            pointSet[0].add(positionFace.C);
        }
    }
}
