/*
 * Builds the outline of a rounded-rectangle callout whose pointer tip is placed by two adjustment
 * values, and lays the callout's text inside the body of that outline. newClip and drawText both
 * read the same two adjustments from textItem.geometry.adjustments, scale them from the 21600-unit
 * space to a size, and turn the tip position into an angle around the body. That angle decides
 * which side carries the pointer and, when an adjustment is negative, how far the body is pushed
 * away from the origin so the tip can sit there. newClip traces the outline clockwise from the
 * top-left corner, and drawText moves the text frame by the same offsets so the text follows the
 * displaced body.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.shapes.common.system.UnitConverter;

import java.util.ArrayList;

/**
 * Holds no state of its own; canvas and textItem are inherited, and the two overridden hooks are
 * the only behaviour added.
 */
class CalloutShape3 extends ShapeRenderer4
{
	CalloutShape3(DrawingCanvas drawingCanvas, float x, float y, ShapeStyle8 style)
	{
		super(drawingCanvas, x, y, style);
	}

	/**
	 * Returns a closed path: four quarter-circle corner arcs, plus two lines out to the tip and
	 * back, inserted between the arcs of whichever side faces the tip. The same copy rectangle is
	 * moved from corner to corner, so each setX or setY keeps the coordinate set before it. For
	 * example, the bottom-left arc reuses the Y chosen for the bottom-right arc and only resets X.
	 */
	@Override
	PathBuilder newClip(RectangleF2 rect)
	{
		PathBuilder origPath = new PathBuilder();
		float AdjValue1 = 0;
		float AdjValue2 = 0;
		PointF2[] points = new PointF2[7];

		// Each corner box is 30% of the shorter side, so every arc has a radius of 15% of it; a
		// 200 x 100 rect gives 30 x 30 boxes.
		float cornerWH = Math.min(rect.getWidth(), rect.getHeight()) * 2f * 0.15f;

		// Defaults, used when no matching id is found, scale to about 0.051 of the width and 1.206
		// of the height, which places the tip below the body near its left edge.
		float adj1 = 1111f;
		float adj2 = 26041f;

		// Elements are cast to ShapeProperty one by one, so an element of any other type throws
		// ClassCastException.
		ArrayList styleList = textItem.geometry.adjustments;

		if (styleList.size() > 0)
		{
			// 327 and 328 are the ids of the first and second adjust values
			for (Object item : styleList)
			{
				// Both ids are tested on every element, so if an id appears more than once, the
				// last occurrence wins.
				if (((ShapeProperty) item).getId() == 327)
				{
					adj1 = UnitConverter.toFloat(((ShapeProperty) item).getValue());
				}
				if (((ShapeProperty) item).getId() == 328)
				{
					adj2 = UnitConverter.toFloat(((ShapeProperty) item).getValue());
				}
			}

			// adjust values are given in a 21600 x 21600 coordinate space
			AdjValue1 = Math.abs(rect.getWidth() * (adj1 / 21600f));
			// The magnitudes go into AdjValue1 and AdjValue2, while adj1 and adj2 keep their
			// signs; the signs alone choose the quadrant branches below.
			AdjValue2 = Math.abs(rect.getHeight() * (adj2 / 21600f));

			// tip lies inside the shape: only the rounded rectangle is drawn
			if (adj1 > 0 && adj2 > 0 && AdjValue1 <= rect.getWidth() && AdjValue2 <= rect.getHeight())
			{
				// The corner arcs are added clockwise from top-left, and closeFigure draws the
				// straight edges between them.
				TextSize size = new TextSize(cornerWH, cornerWH);
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				origPath.addArc(copy, 180f, 90f);
				copy.setX(rect.getRight() - cornerWH);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft());
				origPath.addArc(copy, 90f, 90f);
				origPath.closeFigure();
				return origPath;
			}
		}
		else
		{
			// This branch never reaches the early return above, so with no adjustments at all a
			// pointer is always drawn.
			adj1 = 1111f;
			adj2 = 26041f;
			AdjValue1 = rect.getWidth() * Math.abs(adj1 / 21600f);
			AdjValue2 = rect.getHeight() * Math.abs(adj2 / 21600f);
		}

		// Angle of the body's diagonal, in degrees, measured from vertical: 45 for a square, about
		// 63.43 for 200 wide by 100 high. Ranges of 90 minus and 90 plus this value split the tip
		// angle into right, bottom, left and top sides.
		float angleLastTimesPI = (float) (Math.atan(rect.getWidth() / rect.getHeight()) * 180d / Math.PI);
		float finalAngle = 0;

		// angle in degrees of the callout tip, used to pick the side the tip is drawn on
		if (adj1 > 0 && adj2 > 0)
		{
			// Worked case with the defaults on a 216 x 216 rect: AdjValue1 is 11.11 and AdjValue2
			// is 260.41. That is left of centre (108) and below the bottom (216), so the angle is
			// 90 plus atan(96.89 / 152.41), about 122.45, which falls in the 90 to 135 range and
			// puts the pointer on the bottom edge.
			if (AdjValue1 < rect.getWidth() / 2 && AdjValue2 > rect.getHeight())
				finalAngle = 90f + (float) (Math.atan((rect.getWidth() / 2 - AdjValue1) / (AdjValue2 - rect.getHeight() / 2)) * 180d / Math.PI);
			else if (AdjValue1 > rect.getWidth() && AdjValue2 < rect.getHeight() / 2)
				finalAngle = 360f - (float) (Math.atan((rect.getHeight() / 2 - AdjValue2) / (AdjValue1 - rect.getWidth() / 2)) * 180d / Math.PI);
			else
				finalAngle = (float) (Math.atan(AdjValue2 / AdjValue1) * 180d / Math.PI);
		}
		else if (adj1 < 0 && adj2 > 0)
		{
			// A negative adj1 puts the tip AdjValue1 to the left of the body, so horizontal
			// distances from the centre add AdjValue1 instead of subtracting it.
			if (AdjValue2 > rect.getHeight() / 2)
				finalAngle = 90f + (float) (Math.atan((rect.getWidth() / 2 + AdjValue1) / (AdjValue2 - rect.getHeight() / 2)) * 180d / Math.PI);
			else
				finalAngle = 180f + (float) (Math.atan((rect.getHeight() / 2 - AdjValue2) / (AdjValue1 + rect.getWidth() / 2)) * 180d / Math.PI);
		}
		else if (adj1 < 0 && adj2 < 0)
		{
			// With both signs negative, the tip is up and to the left, so the angle always lands
			// between 180 and 270.
			finalAngle = 180f + (float) (Math.atan((rect.getHeight() / 2 + AdjValue2) / (AdjValue1 + rect.getWidth() / 2)) * 180d / Math.PI);
		}
		else
		{
			// Reached when adj1 is positive and adj2 is negative or zero, or when either is zero.
			// The tip is above the body, and its side of the vertical centre line picks the
			// formula.
			if (AdjValue1 > rect.getWidth() / 2)
				finalAngle = 360f - (float) (Math.atan((rect.getHeight() / 2 + AdjValue2) / (AdjValue1 - rect.getWidth() / 2)) * 180d / Math.PI);
			else
				finalAngle = 180f + (float) (Math.atan((rect.getHeight() / 2 + AdjValue2) / (rect.getWidth() / 2 - AdjValue1)) * 180d / Math.PI);
		}

		// Pointer on the right edge: its base runs from 58% to 83% of the height, top to bottom,
		// between the top-right and bottom-right arcs to keep the clockwise direction.
		if (finalAngle >= 0 && finalAngle <= 90 - angleLastTimesPI)
		{
			TextSize size = new TextSize(cornerWH, cornerWH);
			RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
			points[0] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.58f);
			points[1] = new PointF2(rect.getX() + AdjValue1, rect.getY() + AdjValue2);
			points[2] = new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.83f);
			origPath.addArc(copy, 180f, 90f);
			copy.setX(rect.getRight() - cornerWH);
			origPath.addArc(copy, 270f, 90f);
			origPath.addLine(points[0], points[1]);
			origPath.addLine(points[1], points[2]);
			copy.setY(rect.getBottom() - cornerWH);
			origPath.addArc(copy, 0f, 90f);
			copy.setX(rect.getLeft());
			origPath.addArc(copy, 90f, 90f);
		}
		else if (finalAngle > 90 - angleLastTimesPI && finalAngle < 90)
		{
			// Pointer on the bottom edge: its base runs from 83% to 58% of the width, right to
			// left, between the bottom-right and bottom-left arcs.
			TextSize size = new TextSize(cornerWH, cornerWH);
			RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
			points[0] = new PointF2(rect.getX() + rect.getWidth() * 0.83f, rect.getY() + rect.getHeight());
			points[1] = new PointF2(rect.getX() + AdjValue1, rect.getY() + AdjValue2);
			points[2] = new PointF2(rect.getX() + rect.getWidth() * 0.58f, rect.getY() + rect.getHeight());
			origPath.addArc(copy, 180f, 90f);
			copy.setX(rect.getRight() - cornerWH);
			origPath.addArc(copy, 270f, 90f);
			copy.setY(rect.getBottom() - cornerWH);
			origPath.addArc(copy, 0f, 90f);
			origPath.addLine(points[0], points[1]);
			origPath.addLine(points[1], points[2]);
			copy.setX(rect.getLeft());
			origPath.addArc(copy, 90f, 90f);
		}
		else if (finalAngle >= 90 && finalAngle <= 90 + angleLastTimesPI)
		{
			// With adj1 negative, every corner box is shifted right by AdjValue1, so the body
			// clears the tip. The tip itself stays on the rect's left edge at depth AdjValue2.
			if (adj1 < 0)
			{
				TextSize size = new TextSize(cornerWH, cornerWH);
				final float x = AdjValue1;
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(x + 0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
				points[1] = new PointF2(rect.getX(), AdjValue2 + rect.getY());
				points[2] = new PointF2(x + 0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
				copy.setX(copy.getX() + x);
				origPath.addArc(copy, 180f, 90f);
				copy.setX(rect.getRight() - cornerWH + x);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH);
				origPath.addArc(copy, 0f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
				copy.setX(rect.getLeft() + x);
				origPath.addArc(copy, 90f, 90f);
			}
			else
			{
				// Tip to the right of the left edge: the body stays in place and the base sits at
				// 42% and 17% of the width on the bottom edge.
				TextSize size = new TextSize(cornerWH, cornerWH);
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(0.42f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
				points[1] = new PointF2(rect.getX() + AdjValue1, AdjValue2 + rect.getY());
				points[2] = new PointF2(0.17f * rect.getWidth() + rect.getX(), rect.getHeight() + rect.getY());
				origPath.addArc(copy, 180f, 90f);
				copy.setX(rect.getRight() - cornerWH);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH);
				origPath.addArc(copy, 0f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
				copy.setX(rect.getLeft());
				origPath.addArc(copy, 90f, 90f);
			}
		}
		else if (finalAngle > 90 + angleLastTimesPI && finalAngle < 180)
		{
			// Pointer on the left side, with the body shifted right by AdjValue1. The lines are
			// added after the bottom-left arc, from 83% up to 58% of the height, so closeFigure
			// then runs from the tip's return point back to the top-left arc.
			TextSize size = new TextSize(cornerWH, cornerWH);
			RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
			final float x = AdjValue1;
			points[0] = new PointF2(x + rect.getX(), rect.getHeight() * 0.83f + rect.getY());
			points[1] = new PointF2(rect.getX(), AdjValue2 + rect.getY());
			points[2] = new PointF2(x + rect.getX(), rect.getHeight() * 0.58f + rect.getY());
			copy.setX(copy.getX() + x);
			origPath.addArc(copy, 180f, 90f);
			copy.setX(rect.getRight() - cornerWH + x);
			origPath.addArc(copy, 270f, 90f);
			copy.setY(rect.getBottom() - cornerWH);
			origPath.addArc(copy, 0f, 90f);
			copy.setX(rect.getLeft() + x);
			origPath.addArc(copy, 90f, 90f);
			origPath.addLine(points[0], points[1]);
			origPath.addLine(points[1], points[2]);
		}
		else if (finalAngle >= 180 && finalAngle <= 180 + (90 - angleLastTimesPI))
		{
			// Tip above and to the left: the body moves right by AdjValue1 and down by AdjValue2,
			// and the tip is pinned to the rect's top-left corner.
			if (adj2 < 0)
			{
				final float x = AdjValue1;
				final float y = AdjValue2;
				TextSize size = new TextSize(cornerWH, cornerWH);
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(x + rect.getX(), rect.getHeight() * 0.42f + y + rect.getY());
				points[1] = new PointF2(rect.getX(), rect.getY());
				points[2] = new PointF2(x + rect.getX(), rect.getHeight() * 0.17f + y + rect.getY());
				copy.setX(copy.getX() + x);
				copy.setY(copy.getY() + y);
				origPath.addArc(copy, 180f, 90f);
				copy.setX(rect.getRight() - cornerWH + x);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH + y);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft() + x);
				origPath.addArc(copy, 90f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
			}
			else
			{
				// Only a horizontal shift is needed here; the tip stays at depth AdjValue2 on the
				// rect's left edge.
				TextSize size = new TextSize(cornerWH, cornerWH);
				final float x = AdjValue1;
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(x + rect.getX(), rect.getHeight() * 0.42f + rect.getY());
				points[1] = new PointF2(rect.getX(), AdjValue2 + rect.getY());
				points[2] = new PointF2(x + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
				copy.setX(copy.getX() + x);
				origPath.addArc(copy, 180f, 90f);
				copy.setX(rect.getRight() - cornerWH + x);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft() + x);
				origPath.addArc(copy, 90f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
			}
		}
		else if (finalAngle >= 180 + (90 - angleLastTimesPI) && finalAngle < 270)
		{
			// Pointer on the top edge, drawn after the top-left arc from 17% to 42% of the width.
			// With adj1 negative, the body moves both right and down, and the tip sits at the
			// rect's origin.
			if (adj1 < 0)
			{
				final float x = AdjValue1;
				final float y = AdjValue2;
				TextSize size = new TextSize(cornerWH, cornerWH);
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(x + 0.17f * rect.getWidth() + rect.getX(), y + rect.getY());
				points[1] = new PointF2(rect.getX(), rect.getY());
				points[2] = new PointF2(x + 0.42f * rect.getWidth() + rect.getX(), y + rect.getY());
				copy.setX(copy.getX() + x);
				copy.setY(copy.getY() + y);
				origPath.addArc(copy, 180f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
				copy.setX(rect.getRight() - cornerWH + x);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH + y);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft() + x);
				origPath.addArc(copy, 90f, 90f);
			}
			else
			{
				// The body moves down by AdjValue2, and the tip sits on the rect's top edge at
				// AdjValue1 from the left.
				TextSize size = new TextSize(cornerWH, cornerWH);
				final float y = AdjValue2;
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(rect.getWidth() * 0.17f + rect.getX(), y + rect.getY());
				points[1] = new PointF2(rect.getX() + AdjValue1, rect.getY());
				points[2] = new PointF2(0.42f * rect.getWidth() + rect.getX(), y + rect.getY());
				copy.setY(copy.getY() + y);
				origPath.addArc(copy, 180f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
				copy.setX(rect.getRight() - cornerWH);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH + y);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft());
				origPath.addArc(copy, 90f, 90f);
			}
		}
		else if (finalAngle >= 270 && finalAngle <= 270 + angleLastTimesPI)
		{
			// Top-edge pointer further right: the body moves down by AdjValue2, and the base spans
			// 58% to 83% of the width, left to right.
			if (AdjValue1 > rect.getWidth())
			{
				TextSize size = new TextSize(cornerWH, cornerWH);
				final float y = AdjValue2;
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(0.58f * rect.getWidth() + rect.getX(), y + rect.getY());
				points[1] = new PointF2(rect.getX() + AdjValue1, rect.getY());
				points[2] = new PointF2(0.83f * rect.getWidth() + rect.getX(), y + rect.getY());
				copy.setY(copy.getY() + y);
				origPath.addArc(copy, 180f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
				copy.setX(rect.getRight() - cornerWH);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH + y);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft());
				origPath.addArc(copy, 90f, 90f);
			}
			else
			{
				TextSize size = new TextSize(cornerWH, cornerWH);
				final float y = AdjValue2;
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(0.58f * rect.getWidth() + rect.getX(), y + rect.getY());
				points[1] = new PointF2(rect.getX() + AdjValue1, rect.getY());
				points[2] = new PointF2(0.83f * rect.getWidth() + rect.getX(), y + rect.getY());
				copy.setY(copy.getY() + y);
				origPath.addArc(copy, 180f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
				copy.setX(rect.getRight() - cornerWH);
				origPath.addArc(copy, 270f, 90f);
				copy.setY(rect.getBottom() - cornerWH + y);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft());
				origPath.addArc(copy, 90f, 90f);
			}
		}
		else if (finalAngle >= 270 + angleLastTimesPI && finalAngle <= 360)
		{
			// Pointer on the right edge, with its base at 17% and 42% of the height, top to
			// bottom. When adj2 is negative, the body is moved down by AdjValue2 and the tip sits
			// on the rect's top edge at AdjValue1.
			if (adj2 < 0)
			{
				TextSize size = new TextSize(cornerWH, cornerWH);
				final float x = AdjValue1 - rect.getWidth();
				final float y = AdjValue2;
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(rect.getWidth() + rect.getX(), y + rect.getHeight() * 0.17f + rect.getY());
				points[1] = new PointF2(rect.getX() + AdjValue1, rect.getY());
				points[2] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + y + rect.getY());
				copy.setY(copy.getY() + y);
				origPath.addArc(copy, 180f, 90f);
				copy.setX(rect.getRight() - cornerWH);
				origPath.addArc(copy, 270f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
				copy.setY(rect.getBottom() - cornerWH + y);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft());
				origPath.addArc(copy, 90f, 90f);
			}
			else
			{
				TextSize size = new TextSize(cornerWH, cornerWH);
				final float x = AdjValue1 - rect.getWidth();
				RectangleF2 copy = new RectangleF2(rect.getLocation(), size);
				points[0] = new PointF2(rect.getWidth() + rect.getX(), rect.getHeight() * 0.17f + rect.getY());
				points[1] = new PointF2(rect.getX() + AdjValue1, AdjValue2 + rect.getY());
				points[2] = new PointF2(rect.getWidth() + rect.getX(), 0.42f * rect.getHeight() + rect.getY());
				origPath.addArc(copy, 180f, 90f);
				copy.setX(rect.getRight() - cornerWH);
				origPath.addArc(copy, 270f, 90f);
				origPath.addLine(points[0], points[1]);
				origPath.addLine(points[1], points[2]);
				copy.setY(rect.getBottom() - cornerWH);
				origPath.addArc(copy, 0f, 90f);
				copy.setX(rect.getLeft());
				origPath.addArc(copy, 90f, 90f);
			}
		}
		// Joins the last segment back to the start of the first arc; if the angle matched no
		// range, the path gets no segments before this.
		origPath.closeFigure();
		return origPath;
	}

	/**
	 * Repeats the adjustment and angle logic of newClip on textItem's own size, then moves the
	 * text frame by the same shift the body received, trims it for the outline and indent, and
	 * renders it. Offsets here are scaled by textItem's width and height, whereas newClip scales
	 * by the rect it is given.
	 */
	@Override
	void drawText() throws Exception
	{
		canvas.reset();

		float adjustX = 0;
		float adjustY = 0;
		float adj1 = 1111f;
		float adj2 = 26041f;

		ArrayList styleList = textItem.geometry.adjustments;

		if (styleList.size() > 0)
		{
			// 327 and 328 are the ids of the first and second adjust values
			for (Object item : styleList)
			{
				if (((ShapeProperty) item).getId() == 327)
				{
					adj1 = UnitConverter.toFloat(((ShapeProperty) item).getValue());
				}
				if (((ShapeProperty) item).getId() == 328)
				{
					adj2 = UnitConverter.toFloat(((ShapeProperty) item).getValue());
				}
			}
			// Unlike newClip, there is no early exit for a tip inside the body; the angle ranges
			// below are always evaluated.
			adjustX = Math.abs(textItem.getWidth() * (adj1 / 21600f));
			adjustY = Math.abs(textItem.getHeight() * (adj2 / 21600f));
		}
		else
		{
			adj1 = 1111f;
			adj2 = 26041f;
			adjustX = textItem.getWidth() * Math.abs(adj1 / 21600f);
			adjustY = textItem.getHeight() * Math.abs(adj2 / 21600f);
		}

		// The same diagonal angle as in newClip; for a 216 x 216 item, 45 degrees.
		float diagonalAngle = (float) (Math.atan(textItem.getWidth() / textItem.getHeight()) * 180d / Math.PI);
		float tipAngle = 0;

		if (adj1 > 0 && adj2 > 0)
		{
			if (adjustX < textItem.getWidth() / 2 && adjustY > textItem.getHeight())
				tipAngle = 90f + (float) (Math.atan((textItem.getWidth() / 2 - adjustX) / (adjustY - textItem.getHeight() / 2)) * 180d / Math.PI);
			else if (adjustX > textItem.getWidth() && adjustY < textItem.getHeight() / 2)
				tipAngle = 360f - (float) (Math.atan((textItem.getHeight() / 2 - adjustY) / (adjustX - textItem.getWidth() / 2)) * 180d / Math.PI);
			else
				tipAngle = (float) (Math.atan(adjustY / adjustX) * 180d / Math.PI);
		}
		else if (adj1 < 0 && adj2 > 0)
		{
			if (adjustY > textItem.getHeight() / 2)
				tipAngle = 90f + (float) (Math.atan((textItem.getWidth() / 2 + adjustX) / (adjustY - textItem.getHeight() / 2)) * 180d / Math.PI);
			else
				tipAngle = 180f + (float) (Math.atan((textItem.getHeight() / 2 - adjustY) / (adjustX + textItem.getWidth() / 2)) * 180d / Math.PI);
		}
		else if (adj1 < 0 && adj2 < 0)
		{
			tipAngle = 180f + (float) (Math.atan((textItem.getHeight() / 2 + adjustY) / (adjustX + textItem.getWidth() / 2)) * 180d / Math.PI);
		}
		else
		{
			if (adjustX > textItem.getWidth() / 2)
				tipAngle = 360f - (float) (Math.atan((textItem.getHeight() / 2 + adjustY) / (adjustX - textItem.getWidth() / 2)) * 180d / Math.PI);
			else
				tipAngle = 180f + (float) (Math.atan((textItem.getHeight() / 2 + adjustY) / (textItem.getWidth() / 2 - adjustX)) * 180d / Math.PI);
		}

		// Each range mirrors a branch of newClip. Where the body was moved right by AdjValue1 or
		// down by AdjValue2, the frame moves by adjustX or adjustY, and its size is always taken
		// from getTextBounds.
		RectangleF2 textBoundFrame = new RectangleF2();

		// shift the text frame when the callout tip pushes the body away from the origin
		if (tipAngle >= 0 && tipAngle <= 90 - diagonalAngle)
		{
			// Tip on the right, or below the body with no shift, so the unshifted text bounds are
			// used.
			textBoundFrame = textItem.getTextBounds();
		}
		else if (tipAngle >= 90 - diagonalAngle && tipAngle < 90)
		{
			textBoundFrame = textItem.getTextBounds();
		}
		else if (tipAngle >= 90 && tipAngle <= 90 + diagonalAngle)
		{
			// With the defaults on a 216 x 216 item, the angle of about 122.45 lands here, and
			// adj1 is positive, so the frame is not shifted.
			if (adj1 < 0)
				textBoundFrame = new RectangleF2(textItem.getX() + adjustX, textItem.getY(), textItem.getTextBounds().getWidth(), textItem.getTextBounds().getHeight());
			else
				textBoundFrame = textItem.getTextBounds();
		}
		else if (tipAngle >= 90 + diagonalAngle && tipAngle < 180)
		{
			textBoundFrame = new RectangleF2(textItem.getX() + adjustX, textItem.getY(), textItem.getTextBounds().getWidth(), textItem.getTextBounds().getHeight());
		}
		else if (tipAngle >= 180 && tipAngle <= 180 + (90 - diagonalAngle))
		{
			// A negative adj2 means the body was moved down as well as right, so the frame moves
			// by both offsets.
			if (adj2 < 0)
				textBoundFrame = new RectangleF2(textItem.getX() + adjustX, textItem.getY() + adjustY, textItem.getTextBounds().getWidth(), textItem.getTextBounds().getHeight());
			else
				textBoundFrame = new RectangleF2(textItem.getX() + adjustX, textItem.getY(), textItem.getTextBounds().getWidth(), textItem.getTextBounds().getHeight());
		}
		else if (tipAngle >= 180 + (90 - diagonalAngle) && tipAngle < 270)
		{
			if (adj1 < 0)
				textBoundFrame = new RectangleF2(textItem.getX() + adjustX, textItem.getY() + adjustY, textItem.getTextBounds().getWidth(), textItem.getTextBounds().getHeight());
			else
				textBoundFrame = new RectangleF2(textItem.getX(), textItem.getY() + adjustY, textItem.getTextBounds().getWidth(), textItem.getTextBounds().getHeight());
		}
		else if (tipAngle >= 270 && tipAngle <= 270 + diagonalAngle)
		{
			// Tip above the body: only a vertical shift by adjustY.
			textBoundFrame = new RectangleF2(textItem.getX(), textItem.getY() + adjustY, textItem.getTextBounds().getWidth(), textItem.getTextBounds().getHeight());
		}
		else if (tipAngle >= 270 + diagonalAngle && tipAngle <= 360)
		{
			// The body was moved down only when adj2 is negative; otherwise the text stays at the
			// original bounds.
			if (adj2 < 0)
				textBoundFrame = new RectangleF2(textItem.getX(), textItem.getY() + adjustY, textItem.getTextBounds().getWidth(), textItem.getTextBounds().getHeight());
			else
				textBoundFrame = textItem.getTextBounds();
		}

		if (!textItem.getLine().isEmpty())
		{
			// Shrinks the frame by half the line width on each axis, keeping the text clear of the
			// stroke.
			textBoundFrame.inflate(-(textItem.getLine().getWidth() / 2), -(textItem.getLine().getWidth() / 2));
		}

		// For alignment codes 7 and 9 the left edge moves right by the indent, and for 0 and 8 the
		// width shrinks by it. Either applies only when the matching margin truncates to 0, so a
		// margin of 0.5 still counts as zero.
		float indent = TextRenderer.getIndent(textItem.getFont().getSize());
		if (textItem.getAlignment() == 7 || textItem.getAlignment() == 9)
		{
			if ((int) textItem.getMargins().getLeft() == 0)
				textBoundFrame.setX(textBoundFrame.getX() + indent);
		}
		else if (textItem.getAlignment() == 0 || textItem.getAlignment() == 8)
		{
			if ((int) textItem.getMargins().getRight() == 0)
				textBoundFrame.setWidth(textBoundFrame.getWidth() - indent);
		}

		// A text made of a single newline is not rendered at all, while an empty string still goes
		// to renderText.
		if (!textItem.getText().equals("\n"))
		{
			TextRenderer.renderText(canvas, textItem, textBoundFrame, textItem.getText(), textItem.getTextStyle(), textItem.getFont(), textItem.getTextFill(), textItem.getAlignment(), textItem.getTextWrap());
		}
	}
}
