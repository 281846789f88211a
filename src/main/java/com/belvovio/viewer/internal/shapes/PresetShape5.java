/*
 * Draws a fixed preset outline for a text item. drawContent truncates the item's bounds to
 * integers and saves the canvas state. It then builds a ShapeGeometry7 from the static point and
 * flag tables, gives an empty fill a white colour, and draws through ShapeGeometry2 at the item's
 * opacity. Finally it restores the canvas state. The tables share one coordinate space, whose x
 * values run from -9 to 21606 and whose y values run from 0 to 21602.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class PresetShape5 extends FrameElement
{
	/**
	 * The first point (10800, 21599) and the last point (10802, 21602) both lie at the bottom
	 * middle, so the outline starts and ends there.
	 */
	static final Point2[] curvePoints = new Point2[] {
			new Point2(10800, 21599),
			new Point2(321, 6886),
			new Point2(70, 6036),
			new Point2(-9, 5766),
			new Point2(-1, 5474),
			new Point2(2, 5192),
			new Point2(6, 4918),
			new Point2(43, 4641),
			new Point2(101, 4370),
			new Point2(159, 4103),
			new Point2(245, 3837),
			new Point2(353, 3582),
			new Point2(460, 3326),
			new Point2(591, 3077),
			new Point2(741, 2839),
			new Point2(892, 2598),
			new Point2(1066, 2369),
			new Point2(1253, 2155),
			new Point2(1443, 1938),
			new Point2(1651, 1732),
			new Point2(1874, 1543),
			new Point2(2097, 1351),
			new Point2(2337, 1174),
			new Point2(2587, 1014),
			new Point2(2839, 854),
			new Point2(3106, 708),
			new Point2(3380, 584),
			new Point2(3656, 459),
			new Point2(3945, 350),
			new Point2(4237, 264),
			new Point2(4533, 176),
			new Point2(4838, 108),
			new Point2(5144, 66),
			new Point2(5454, 22),
			new Point2(5771, 1),
			new Point2(6086, 3),
			new Point2(6407, 7),
			new Point2(6731, 35),
			new Point2(7048, 89),
			new Point2(7374, 144),
			new Point2(7700, 226),
			new Point2(8015, 335),
			new Point2(8344, 447),
			new Point2(8667, 590),
			new Point2(8972, 756),
			new Point2(9297, 932),
			new Point2(9613, 1135),
			new Point2(9907, 1363),
			new Point2(10224, 1609),
			new Point2(10504, 1900),
			new Point2(10802, 2169),
			new Point2(11697, 1363),
			new Point2(11971, 1116),
			new Point2(12304, 934),
			new Point2(12630, 756),
			new Point2(12935, 590),
			new Point2(13528, 450),
			new Point2(13589, 335),
			new Point2(13901, 226),
			new Point2(14227, 144),
			new Point2(14556, 89),
			new Point2(14872, 35),
			new Point2(15195, 7),
			new Point2(15517, 3),
			new Point2(15830, 0),
			new Point2(16147, 22),
			new Point2(16458, 66),
			new Point2(16764, 109),
			new Point2(17068, 177),
			new Point2(17365, 264),
			new Point2(17658, 349),
			new Point2(17946, 458),
			new Point2(18222, 584),
			new Point2(18496, 708),
			new Point2(18762, 854),
			new Point2(19015, 1014),
			new Point2(19264, 1172),
			new Point2(19504, 1349),
			new Point2(19730, 1543),
			new Point2(19950, 1731),
			new Point2(20158, 1937),
			new Point2(20350, 2155),
			new Point2(20536, 2369),
			new Point2(20710, 2598),
			new Point2(20861, 2839),
			new Point2(21010, 3074),
			new Point2(21143, 3323),
			new Point2(21251, 3582),
			new Point2(21357, 3835),
			new Point2(21443, 4099),
			new Point2(21502, 4370),
			new Point2(21561, 4639),
			new Point2(21595, 4916),
			new Point2(21600, 5192),
			new Point2(21606, 5474),
			new Point2(21584, 5760),
			new Point2(21532, 6036),
			new Point2(21478, 6326),
			new Point2(21366, 6603),
			new Point2(21282, 6887),
			new Point2(10802, 21602)
	};
	static final int[] pathFlags = new int[] { 0x2, 0x2010, 0x1, 0x2010, 0x1, 0x6000, 0x8004 };
	/**
	 * These four points use the same coordinate space as curvePoints and are passed to
	 * ShapeGeometry7 as its last argument.
	 */
	static final Point2[] anchorPoints = new Point2[] { new Point2(10800, 2180), new Point2(3090, 10800), new Point2(10800, 21600), new Point2(18490, 10800) };
	/**
	 * A single rectangle from (5080, 2540) to (16520, 13550), which lies inside the outline's
	 * span.
	 */
	static final PointPair[] boundsRanges = new PointPair[] { new PointPair(new Point2(5080, 2540), new Point2(16520, 13550)) };

	PresetShape5(DrawingCanvas canvas, float x, float y, ShapeStyle8 style)
	{
		super(canvas, x, y, style);
	}

	@Override
	void drawContent() throws Exception
	{
		// The casts truncate, so a bound of 10.9 becomes 10 and any fractional part of position or
		// size is dropped before drawing.
		int x = (int) textItem.getX();
		int y = (int) textItem.getY();
		int width = (int) textItem.getWidth();
		int height = (int) textItem.getHeight();
		RectangleF2 rect = new RectangleF2(x, y, width, height);
		// The saved state is restored after drawing, so render hint 4 stays enabled only for this
		// shape.
		GraphicsState state = canvas.saveState();
		canvas.setRenderHint(4, true);
		ShapeGeometry7 defaultGeometry = new ShapeGeometry7(curvePoints, pathFlags, null, null, boundsRanges, 21615, 21602, -2147483648, -2147483648, anchorPoints);
		// The colour is set before the next step reads getFillColor, so an item with no fill is
		// drawn white.
		if (textItem.getFill().isEmpty())
		{
			textItem.getFill().setColor(ArgbColor.white());
		}
		// The shape receives the truncated bounds, the item's stroke width and dash style, the
		// fill colour and the default geometry built above.
		ShapeGeometry2 shape = new ShapeGeometry2(74, x, y, width, height, textItem.getStroke().getWidth(), textItem.getStroke().getDashStyle(), textItem.getFill().getFillColor(), defaultGeometry);
		shape.setOpacity(textItem.getOpacity());
		shape.draw(canvas, textItem, rect);
		canvas.restoreState(state);
	}
}
