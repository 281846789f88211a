/*
 * Turns an entity into drawable geometry by casting it to ShapedEntity and passing its shape to
 * the ShapeDispatcher singleton, whose result is returned as is.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.ShapedEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

public class AnnotationPathBuilder implements ShapePathBuilder
{
	@Override
	public final ShapeResult toPath(IfcTypeMarker op)
	{
		// Any other marker type fails here with ClassCastException.
		ShapedEntity annotation = (ShapedEntity)op;
		return ShapeDispatcher.getInstance().dispatchRepresentation(annotation.getShape());
	}
}
