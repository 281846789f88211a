/*
 * Point-cloud geometry handler that, after DeformableGeometry attaches deformers, copies the
 * PointsIndex array into pointIndices and loads positions from the Points child. The index reader
 * is disposed in a finally block, so it is released even when a read or cast fails.
 */
package com.belvovio.viewer.internal.fbx.scene2;

import com.belvovio.viewer.internal.fbx.property.FbxArrayUtils;

/**
 Point cloud geometry
 */

class PointGeometry extends DeformableGeometry {
    /**
     Point indices
     */
    private int[] pointIndices;


    /**
     * Indices exactly as read, negative values included.
     */
    public final int[] getPointIndices() {
        return pointIndices;
    }

    private void setPointIndices(int[] value) {
        pointIndices = value;
    }

    /**
     Points
     */
    private com.belvovio.viewer.internal.geometry5.Vector3[] points;


    private void setPoints(com.belvovio.viewer.internal.geometry5.Vector3[] value) {
        points = value;
    }

    /**
     Create point geometry
     @param scene source FBX object
     @param dataNode object name
     */
    public PointGeometry(FbxObject2 scene, String dataNode) {
        super(scene, dataNode);
        int pointCount = 0;
        int lastPointIndex = 0;
        com.belvovio.viewer.internal.fbx.properties.ArrayValueReader indices = FbxArrayUtils.getIndices(getDataNode().findChild("PointsIndex"));
        try {
            setPointIndices(new int[indices.getLength()]);
            for (int i = 0; i < indices.getLength(); i++) {
                int index = (Integer) indices.next();
                getPointIndices()[i] = index;
                lastPointIndex = index;
                if (index < 0) {
                    pointCount++;
                }
            }
            if (getPointIndices().length > 0 && lastPointIndex < 0) {
                pointCount++;
            }
        } finally {
            if (indices != null) {
                indices.dispose();
            }
        }

        // Positions are read with the same vertex reader that Mesh2 uses for its Vertices.
        setPoints(FbxArrayUtils.getVertices(getDataNode().findChild("Points")));
    }
}
