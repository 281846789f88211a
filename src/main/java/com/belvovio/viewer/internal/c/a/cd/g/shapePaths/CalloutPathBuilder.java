/*
 * Draws a callout outline from an IfcBox5AltEntity as six straight edges and three 90-degree
 * CircleArcs in one item list. The box of size w by h is centred on the entity's scale
 * coordinates, and the other values place the tail and size the arcs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcBox5AltEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.components.libraries.cad.formats.geometry.CircleArc;
import com.belvovio.viewer.internal.components.libraries.cad.formats.geometry.Edge;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

public class CalloutPathBuilder implements ShapePathBuilder
{
	@Override
	public final ShapeResult toPath(IfcTypeMarker op)
	{
		IfcBox5AltEntity callout = (IfcBox5AltEntity)op;
		ItemList drawings = new ItemList<> ();
		double h = callout.getX0();
		double tailHeight = callout.getY0();
		double additional = callout.getX1();
		double tailWidth = callout.getY1();
		double w = callout.getZ0();
		// Moves from the centre to the lower-left corner: scaleX 50 and w 20 give x = 40; y is
		// found the same way from h.
		double x = callout.getScaleX() - w / 2;
		double y = callout.getScaleY() - h / 2;
		drawings.addItem(new Edge(x, y, x, y + h));
		drawings.addItem(new Edge(x, y, x + w, y));
		drawings.addItem(new Edge(x, y + h, x + tailWidth - tailHeight, y + h));
		drawings.addItem(new Edge(x + w, y, x + w, y + tailWidth - tailHeight));
		drawings.addItem(new Edge(x + tailWidth, y + h - tailHeight, x + tailWidth, y + tailWidth + additional));
		drawings.addItem(new Edge(x + tailWidth + additional, y + tailWidth, x + w - tailHeight, y + tailWidth));
		// Each arc sweeps a quarter turn; the first two use tailHeight and the third uses
		// additional as the value after the centre.
		drawings.addItem(new CircleArc(x + tailWidth - tailHeight, y + h - tailHeight, tailHeight, (double)0, (double)90));
		drawings.addItem(new CircleArc(x + w - tailHeight, y + tailWidth - tailHeight, tailHeight, (double)0, (double)90));
		drawings.addItem(new CircleArc(x + tailWidth + additional, y + tailWidth + additional, additional, (double)180, (double)270));
		return new ShapeResult(drawings);
	}
}
