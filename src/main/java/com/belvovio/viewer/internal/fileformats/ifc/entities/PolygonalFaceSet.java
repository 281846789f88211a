package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities.IfcCartesianPointList3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities.IfcIndexedPolygonalFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcBoolean;

/**
 * Polygonal face set.
 */
public interface PolygonalFaceSet extends IfcObjectEntity {

    /**
     * Gets faces.
     *
     * @return Faces.
     */
    IfcCollection<IfcIndexedPolygonalFace> getFaces();

    /**
     * Gets list of points.
     *
     * @return Points.
     */
    IfcCartesianPointList3D getPointList();

    /**
     * Gets flag if object is closed.
     *
     * @return Flag if object is closed.
     */
    IfcBoolean getClosed();
}
