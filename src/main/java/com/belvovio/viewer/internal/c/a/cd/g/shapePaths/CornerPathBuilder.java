/*
 * Traces a profile outline from a Transform8 entity with the BorderPathBuilder2 helpers. From the
 * origin it rises to yUpper, steps to the centred inner width at yLower, runs up to the top
 * flange, returns to x = 0 at the bottom flange depth and reaches one rim arc, then adds straight
 * bottom and top edges.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.Transform8;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

public class CornerPathBuilder extends BorderPathBuilder2
{
	@Override
	public ShapeResult toPath(IfcTypeMarker op)
	{
		Transform8 p = (Transform8)op;
		ItemList path = new ItemList<> ();
		double height = p.getHeight();
		double rim = p.getRadius();
		double width = p.getWidth();
		double topFlangeDepth = p.getTopDepth();
		double bottomFlangeDepth = p.getBottomDepth();
		double bottomWidth = p.getInnerWidth();
		double yUpper = p.getYTop();
		double yLower = p.getYNeck();
		path.addRange(addArcPair(p, 0, 0, 0, yUpper, width));
		path.addRange(addArcPair(p, 0, yUpper, (width - bottomWidth) / 2, yLower, width));
		path.addRange(addArcPair(p, (width - bottomWidth) / 2, yLower, (width - bottomWidth) / 2, height - topFlangeDepth, width));
		path.addRange(addArcPair(p, (width - bottomWidth) / 2, height - topFlangeDepth, 0, height - bottomFlangeDepth, width));
		path.addRange(addArcPair(p, 0, height - bottomFlangeDepth, 0, height - rim, width));
		path.addRange(addOffsetReverseArcPair(p, rim, height - rim, rim, 90, 180, width));
		path.addItem(createSegment(p, 0, 0, width, 0));
		// The top edge starts rim in from the left and stops rim short of the width, e.g. width 80
		// and rim 5 run from 5 to 75.
		path.addItem(createSegment(p, rim, height, width - rim, height));
		return new ShapeResult(path);
	}
}
