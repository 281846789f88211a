package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.components.rendering.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;

/**
 * A marker for ifc grid entity.
 *
 */
public interface IfcGridEntity extends OwnedMarker {
    /**
     * Gets the points.
     *
     * @return the points
     */
    IfcCollection<IfcCollection<IfcLengthMeasure>> getCoordinates();
}
