/*
 * Returns a one-item result holding a full 0 to 360 degree CircleArc for an IfcPointEntity,
 * centred on its scale coordinates.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcPointEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.components.libraries.cad.formats.geometry.CircleArc;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

public class CirclePathBuilder implements ShapePathBuilder
{
	@Override
	public final ShapeResult toPath(IfcTypeMarker op)
	{
		IfcPointEntity circle = (IfcPointEntity)op;
		ItemList drawings = new ItemList<> ();
		// The six-argument form passes getLeft and getTop as two separate size values, unlike the
		// single value EllipsePathBuilder uses.
		drawings.addItem(new CircleArc(circle.getScaleX(), circle.getScaleY(), circle.getLeft(), circle.getTop(), (double)0, (double)360));
		return new ShapeResult(drawings);
	}
}
