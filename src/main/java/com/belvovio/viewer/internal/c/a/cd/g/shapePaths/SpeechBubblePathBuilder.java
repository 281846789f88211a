/*
 * Builds a closed outline from an IfcBox5Entity as twelve edges and four quarter-circle arcs,
 * anchored at the scale coordinates as its lower-left corner rather than at a centre. Between
 * heights additional and h - additional, both sides are cut in to a central band tailWidth wide,
 * and the four inner corners of those cuts are rounded by arcs of size corner.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcBox5Entity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.components.libraries.cad.formats.geometry.CircleArc;
import com.belvovio.viewer.internal.components.libraries.cad.formats.geometry.Edge;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

public class SpeechBubblePathBuilder implements ShapePathBuilder
{
	@Override
	public final ShapeResult toPath(IfcTypeMarker op)
	{
		IfcBox5Entity callout = (IfcBox5Entity)op;
		ItemList drawings = new ItemList<> ();
		double w = callout.getXMin();
		double h = callout.getYMin();
		double additional = callout.getXMax();
		double tailWidth = callout.getYMax();
		double corner = callout.getZMax();
		double x = callout.getScaleX();
		double y = callout.getScaleY();
		// Edges go once around the outline: up the left side, across the top, down the right and
		// back along the bottom. Each starts where the previous one ended, except at the four gaps
		// the arcs fill.
		drawings.addItem(new Edge(x, y, x, y + additional));
		// The band's left side lies at x + (w - tailWidth) / 2: w 100 and tailWidth 40 give x +
		// 30.
		drawings.addItem(new Edge(x, y + additional, x + (w - tailWidth) / 2 - corner, y + additional));
		drawings.addItem(new Edge(x + (w - tailWidth) / 2, y + additional + corner, x + (w - tailWidth) / 2, y + h - additional - corner));
		drawings.addItem(new Edge(x + (w - tailWidth) / 2 - corner, y + h - additional, x, y + h - additional));
		drawings.addItem(new Edge(x, y + h - additional, x, y + h));
		drawings.addItem(new Edge(x, y + h, x + w, y + h));
		drawings.addItem(new Edge(x + w, y + h, x + w, y + h - additional));
		drawings.addItem(new Edge(x + w, y + h - additional, x + (w + tailWidth) / 2 + corner, y + h - additional));
		drawings.addItem(new Edge(x + (w + tailWidth) / 2, y + h - additional - corner, x + (w + tailWidth) / 2, y + additional + corner));
		drawings.addItem(new Edge(x + (w + tailWidth) / 2 + corner, y + additional, x + w, y + additional));
		drawings.addItem(new Edge(x + w, y + additional, x + w, y));
		drawings.addItem(new Edge(x + w, y, x, y));
		// Each centre lies corner in from both edges it joins; the sweeps 270 to 360, 0 to 90, 90
		// to 180 and 180 to 270 turn through a different quadrant at each corner.
		drawings.addItem(new CircleArc(x + (w - tailWidth) / 2 - corner, y + additional + corner, corner, (double)270, (double)360));
		drawings.addItem(new CircleArc(x + (w - tailWidth) / 2 - corner, y + h - additional - corner, corner, (double)0, (double)90));
		drawings.addItem(new CircleArc(x + (w + tailWidth) / 2 + corner, y + h - additional - corner, corner, (double)90, (double)180));
		drawings.addItem(new CircleArc(x + (w + tailWidth) / 2 + corner, y + additional + corner, corner, (double)180, (double)270));
		return new ShapeResult(drawings);
	}
}
