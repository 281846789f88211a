/*
 * Contract for the shape builders here: given an entity marker, return its geometry as a
 * ShapeResult.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

public interface ShapePathBuilder
{
	public ShapeResult toPath(IfcTypeMarker op);
}
