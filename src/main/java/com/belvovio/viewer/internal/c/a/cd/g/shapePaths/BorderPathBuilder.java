/*
 * Traces a profile outline read from a Matrix3x4 entity with the arc-pair and segment helpers of
 * BorderPathBuilder2. It walks from the origin up the left side, through the rim corner, the inner
 * shoulder, the web and both flanges to the top rim, then adds straight top and bottom edges;
 * every helper call also receives the full width.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.Matrix3x4;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

public class BorderPathBuilder extends BorderPathBuilder2
{
	@Override
	public ShapeResult toPath(IfcTypeMarker op)
	{
		Matrix3x4 p = (Matrix3x4)op;
		ItemList path = new ItemList<> ();
		double height = p.getHeight();
		double width = p.getWidth();
		double rim = p.getRadius();
		double bottomTotalWidth = p.getBottomWidth();
		double topFlangeThickness = p.getTopFlange();
		double bottomFlangeThickness = p.getBottomFlange();
		double topWidth = p.getTopWidth();
		double bottomWidth = p.getInnerWidth();
		double yUpper = p.getYTop();
		double yLower = p.getYNeck();
		double yInnerFlange = p.getYShoulder();
		// Half the gap between the two flange thicknesses, used to offset and size the flange
		// transition; e.g. 12 and 8 give 2, and it turns negative when the bottom flange is
		// thicker.
		double flangeDiffThickness = (topFlangeThickness - bottomFlangeThickness) / 2;
		path.addRange(addArcPair(p, 0, 0, 0, yUpper - rim, width));
		path.addRange(addOffsetReverseArcPair(p, rim, yUpper - rim, rim, 90, 180, width));
		// Terms like (width - bottomWidth) / 2 place a part of that width centred in the full
		// width: width 100 and inner width 30 give x = 35.
		path.addRange(addArcPair(p, rim, yUpper, (width - bottomWidth) / 2, yInnerFlange, width));
		path.addRange(addArcPair(p, (width - bottomWidth) / 2, yInnerFlange, (width - topWidth) / 2, yLower, width));
		path.addRange(addArcPair(p, (width - topWidth) / 2, yLower, (width - topWidth) / 2, height - topFlangeThickness, width));
		path.addRange(addOffsetReverseArcPair(p, (width - topWidth) / 2 - flangeDiffThickness, height - topFlangeThickness, flangeDiffThickness, 0, 90, width));
		path.addRange(addArcPair(p, (width - topWidth) / 2 - flangeDiffThickness, height - topFlangeThickness + flangeDiffThickness, (width - bottomTotalWidth) / 2 + flangeDiffThickness, height - topFlangeThickness + flangeDiffThickness, width));
		path.addRange(addOffsetReverseArcPair(p, (width - bottomTotalWidth) / 2 + flangeDiffThickness, height - bottomFlangeThickness, flangeDiffThickness, 180, 270, width));
		path.addRange(addArcPair(p, (width - bottomTotalWidth) / 2, height - bottomFlangeThickness, (width - bottomTotalWidth) / 2, height - rim, width));
		path.addRange(addOffsetReverseArcPair(p, (width - bottomTotalWidth) / 2 + rim, height - rim, rim, 90, 180, width));
		// Top edge between the rim arcs, ending at (width + bottomTotalWidth) / 2 - rim, the
		// mirror of its start.
		path.addItem(createSegment(p, (width - bottomTotalWidth) / 2 + rim, height, (width + bottomTotalWidth) / 2 - rim, height));
		// Bottom edge across the full width at y = 0, back to the origin where the trace began.
		path.addItem(createSegment(p, 0, 0, width, 0));
		return new ShapeResult(path);
	}
}
