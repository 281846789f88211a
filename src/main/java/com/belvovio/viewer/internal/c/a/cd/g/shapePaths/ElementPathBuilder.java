/*
 * Resolves a Shaped entity to geometry by passing its shape to the ShapeDispatcher singleton, the
 * same route AnnotationPathBuilder takes for ShapedEntity; a marker of any other type fails the
 * cast.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.Shaped;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeDispatcher;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

public class ElementPathBuilder implements ShapePathBuilder
{
	@Override
	public final ShapeResult toPath(IfcTypeMarker op)
	{
		Shaped element = (Shaped)op;
		return ShapeDispatcher.getInstance().dispatchRepresentation(element.getShape());
	}
}
