/*
 * Returns a one-item result holding a full 0 to 360 degree CircleArc for an AngleEntity, centred
 * on its scale coordinates.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.AngleEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.components.libraries.cad.formats.geometry.CircleArc;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

public class EllipsePathBuilder implements ShapePathBuilder
{
	@Override
	public final ShapeResult toPath(IfcTypeMarker op)
	{
		AngleEntity ellipse = (AngleEntity)op;
		ItemList drawings = new ItemList<> ();
		// Only getAngle is passed as the size, giving the five-argument form rather than the
		// separate pair CirclePathBuilder passes.
		drawings.addItem(new CircleArc(ellipse.getScaleX(), ellipse.getScaleY(), ellipse.getAngle(), (double)0, (double)360));
		return new ShapeResult(drawings);
	}
}
