/*
 * Builds a rounded outline centred on the origin from a Placement3D entity, reading X, Y, Z, U and
 * V as width, height, thickness, bend and offset. Straight runs from the reverse arc-pair helper
 * are joined by quarter sweeps from the flipped arc-pair helper, and two plain segments close the
 * shape.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.fileformats.ifc.entities.Placement3D;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.components.libraries.cad.runtime.collections.generic.ItemList;

public class RoundedBorderPathBuilder extends BorderPathBuilder2
{
	@Override
	public ShapeResult toPath(IfcTypeMarker op)
	{
		Placement3D rectangle = (Placement3D)op;
		ItemList drawings = new ItemList<> ();
		double width = rectangle.getX();
		double height = rectangle.getY();
		double thickness = rectangle.getZ();
		double bend = rectangle.getU();
		double offset = rectangle.getV();
		// Minus half of each size centres the shape: width 40 and height 60 give xOffset -20 and
		// yOffset -30.
		double yOffset = -height / 2f;
		double xOffset = -width / 2f;
		// In every call the first value of each point comes from yOffset and the height, and the
		// second from xOffset and the width; the trailing 0 is the same for all helpers.
		drawings.addRange(addReverseArcPair(rectangle, yOffset + height, xOffset + bend, yOffset + height, xOffset + thickness + offset, (double)0));
		drawings.addRange(addOffsetFlippedArcPair(rectangle, yOffset + height - thickness - offset, xOffset + thickness + offset, offset + thickness, (double)270, (double)360, (double)0));
		drawings.addRange(addReverseArcPair(rectangle, yOffset + height - thickness - offset, xOffset, yOffset + thickness + offset, xOffset, (double)0));
		// This arc and the next share their first two values and sweep but use offset + thickness
		// versus offset, giving two curves a thickness apart.
		drawings.addRange(addOffsetFlippedArcPair(rectangle, yOffset + thickness + offset, xOffset + thickness + offset, offset + thickness, (double)180, (double)270, (double)0));
		drawings.addRange(addOffsetFlippedArcPair(rectangle, yOffset + thickness + offset, xOffset + thickness + offset, offset, (double)180, (double)270, (double)0));
		drawings.addRange(addReverseArcPair(rectangle, yOffset + height - thickness - offset, xOffset + thickness, yOffset + thickness + offset, xOffset + thickness, (double)0));
		drawings.addRange(addOffsetFlippedArcPair(rectangle, yOffset + height - thickness - offset, xOffset + thickness + offset, offset, (double)270, (double)360, (double)0));
		drawings.addRange(addReverseArcPair(rectangle, yOffset + height - thickness, xOffset + thickness + offset, yOffset + height - thickness, xOffset + bend, (double)0));
		drawings.addRange(addReverseArcPair(rectangle, yOffset + height - thickness, xOffset + bend, yOffset + height, xOffset + bend, (double)0));
		// Both runs are trimmed by thickness + offset at each end: width 40, thickness 2 and
		// offset 3 give second values from -15 to 15.
		drawings.addItem(createSegment(rectangle, yOffset, xOffset + thickness + offset, yOffset, xOffset + width - thickness - offset));
		drawings.addItem(createSegment(rectangle, yOffset + thickness, xOffset + width - thickness - offset, yOffset + thickness, xOffset + thickness + offset));
		return new ShapeResult(drawings);
	}
}
