/*
 * Builds the outline of a rectangle with a triangular pointer that runs out to a tip point, and
 * draws the shape's text inside the rectangle part. Both methods read the tip position from
 * property types 327 and 328 and scale it by the shape size over 21600. They then turn it into an
 * angle measured around the box, so both sort the tip into the same angular sectors. newClip
 * returns either the plain rectangle or a closed seven-point polygon. drawText picks a text
 * rectangle placed where that polygon's body sits, using the shape and canvas fields this class
 * inherits.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.render.office.shapes.platform.system.drawing.PointF;
import com.belvovio.viewer.internal.render.office.shapes.platform.system.drawing.RectangleF;
import com.belvovio.viewer.internal.render.office.shapes.platform.system.UnitConverter;

import java.util.ArrayList;

/**
 * Overrides the two base renderer hooks: newClip supplies the outline and drawText supplies the
 * text.
 */
class RotatedRectShape extends ShapeRendererBase
{
	/**
	 * Passes canvas, position and style straight to the base renderer; all geometry is worked out
	 * later from the bounds and properties each call sees.
	 */
	RotatedRectShape(DrawingCanvas canvas, float x, float y, ShapeStyle style)
	{
		super(canvas, x, y, style);
	}

	/**
	 * Builds a new path on each call, with tip offsets measured from the top-left corner of the
	 * passed bounds and scaled by their own width and height; drawText repeats the same arithmetic
	 * on the shape's size instead.
	 */
	@Override
	PathBuilder newClip(RectangleF bounds)
	{
		PathBuilder path = new PathBuilder();
		float originX = 0.0F;
        float originY = 0.0F;
		// Seven vertices, the tip first and then the outline around the body; each sector below
		// fills all seven.
		PointF[] points = new PointF[7];
		// Defaults for an empty table or a missing type; they are divided by 21600 just like the
		// converted property values.
		float adjustX = 1111.0F;
        float adjustY = 26041.0F;
        float offsetX;
        float offsetY;
        // Properties are scanned in order, so when a type appears more than once the last value
        // wins.
        ArrayList<ShapeProperty> properties = shape.propertyTable.items;
		
        // An empty table skips the inside-tip test; with the default numbers offsetY is about 1.21
        // times the height, so that test would fail anyway.
        if (properties.size() > 0)
        {
            // Property types 327 and 328 hold the tip position in 1/21600 of the shape size
            for (ShapeProperty property : properties)
            {
                if (property.getType() == 327)
                {
                    // The converted value keeps its sign in adjustX and adjustY, which steers the
                    // angle branches and body shifts below, while the offsets take only the
                    // magnitude.
                    adjustX = UnitConverter.convert(Integer.valueOf(property.getValue()));
                }

                if (property.getType() == 328)
                {
                    adjustY = UnitConverter.convert(Integer.valueOf(property.getValue()));
                }
            }

            // For a 200-wide box and an adjustX of -5400, offsetX is 200 * 0.25 = 50 and the sign
            // survives only in adjustX.
            offsetX = Math.abs(bounds.getWidth() * (adjustX / 21600.0F));
            offsetY = Math.abs(bounds.getHeight() * (adjustY / 21600.0F));

            // A tip inside the bounds leaves the plain rectangle
            if (adjustX > 0.0F && adjustY > 0.0F && offsetX <= bounds.getWidth() && offsetY <= bounds.getHeight())
            {
                // Example: 10800 and 10800 put the tip at the box centre, so only the rectangle is
                // added and no pointer is drawn.
                path.addRectangle(bounds);
                return path;
            }
        }
        else
        {
	        adjustX = 1111.0F;
	        adjustY = 26041.0F;
            // For a 216 by 108 box the defaults give offsetX 11.11 and offsetY about 130.2, a tip
            // just below the box and near its left edge.
            offsetX = bounds.getWidth() * Math.abs(adjustX / 21600.0F);
            offsetY = bounds.getHeight() * Math.abs(adjustY / 21600.0F);
        }

		// Angle in degrees between the box diagonal and the vertical; it splits the circle around
		// the box into sectors that decide which edge the pointer leaves from. For 216 by 108 it
		// is atan(2), about 63.43.
		float diagonalAngle = (float)(Math.atan(bounds.getWidth() / bounds.getHeight()) * 180.0 / Math.PI);
		// The branches below turn the tip offset into an angle from 0 to 360, measured from the
		// box centre in the far cases by using half the width and height; the formula depends on
		// the signs of adjustX and adjustY and on where the tip lies.
		float angle = 0.0F;

        if (adjustX > 0.0F && adjustY > 0.0F)
        {
            if (offsetX < bounds.getWidth() / 2.0F && offsetY > bounds.getHeight())
            {
                // Tip below the box and left of centre. With the 216 by 108 defaults: 90 +
                // atan((108 - 11.11) / (130.2 - 54)) = 90 + 51.8, about 141.8.
                angle = 90.0F + (float)(Math.atan((bounds.getWidth() / 2.0F - offsetX) / (offsetY - bounds.getHeight() / 2.0F)) * 180.0 / Math.PI);
            }
            else if (offsetX > bounds.getWidth() && offsetY < bounds.getHeight() / 2.0F)
            {
                // Tip right of the box and above its middle, giving an angle between 270 and 360.
                angle = 360.0F - (float)(Math.atan((bounds.getHeight() / 2.0F - offsetY) / (offsetX - bounds.getWidth() / 2.0F)) * 180.0 / Math.PI);
            }
            else
            {
                // Other positive cases use the tip's direction from the top-left corner, which
                // always lies between 0 and 90.
                angle = (float)(Math.atan(offsetY / offsetX) * 180.0 / Math.PI);
            }
        }
        else if (adjustX < 0.0F && adjustY > 0.0F)
        {
            // With a negative adjustX the tip is left of the box, so the horizontal distance to
            // the centre is the offset plus half the width.
            if (offsetY > bounds.getHeight() / 2.0F)
            {
                angle = 90.0F + (float)(Math.atan((bounds.getWidth() / 2.0F + offsetX) / (offsetY - bounds.getHeight() / 2.0F)) * 180.0 / Math.PI);
            }
            else
            {
                angle = 180.0F + (float)(Math.atan((bounds.getHeight() / 2.0F - offsetY) / (offsetX + bounds.getWidth() / 2.0F)) * 180.0 / Math.PI);
            }
        }
        else if (adjustX < 0.0F && adjustY < 0.0F)
        {
            // Both signs negative: atan yields 0 to 90, so the angle lands between 180 and 270.
            angle = 180.0F + (float)(Math.atan((bounds.getHeight() / 2.0F + offsetY) / (offsetX + bounds.getWidth() / 2.0F)) * 180.0 / Math.PI);
        }
        else if (offsetX > bounds.getWidth() / 2.0F)
        {
            // Reached for every sign combination the branches above do not match, such as a
            // negative adjustY with a positive adjustX; a tip right of centre gives 270 to 360,
            // otherwise the next branch gives 180 to 270.
            angle = 360.0F - (float)(Math.atan((bounds.getHeight() / 2.0F + offsetY) / (offsetX - bounds.getWidth() / 2.0F)) * 180.0 / Math.PI);
        }
        else
        {
            angle = 180.0F + (float)(Math.atan((bounds.getHeight() / 2.0F + offsetY) / (bounds.getWidth() / 2.0F - offsetX)) * 180.0 / Math.PI);
        }

        // shiftX and shiftY move the rectangle body away from the bounds origin, so the tip can
        // sit on the bounds' left or top edge.
        float shiftX;
        float shiftY;

        // In each sector points[0] is the tip, points[1] and points[6] sit on the body side facing
        // the tip at fixed fractions of that side, and points[2] to points[5] are the body corners
        // in order. Here the pointer leaves the right edge between 0.58 and 0.83 of the height.
        if (angle >= 0.0F && angle < 90.0F - diagonalAngle)
        {
            points[0] = new PointF(bounds.getX() + offsetX, bounds.getY() + offsetY);
            points[1] = new PointF(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.83F);
            points[2] = new PointF(bounds.getX() + bounds.getWidth(),  bounds.getY() + bounds.getHeight());
            points[3] = new PointF(bounds.getX(),  bounds.getY() + bounds.getHeight());
            points[4] = new PointF(bounds.getX(),  bounds.getY());
            points[5] = new PointF(bounds.getX() + bounds.getWidth(), bounds.getY());
            points[6] = new PointF(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.58F);
        }
        else if (angle >= 90.0F - diagonalAngle && angle < 90.0F)
        {
            // Steeper angles move the pointer base to the bottom edge, between 0.58 and 0.83 of
            // the width.
            points[0] = new PointF(bounds.getX() + offsetX, bounds.getY() + offsetY);
            points[1] = new PointF(bounds.getX() + bounds.getWidth() * 0.58F, bounds.getY() + bounds.getHeight());
            points[2] = new PointF(bounds.getX(), bounds.getY() + bounds.getHeight());
            points[3] = new PointF(bounds.getX(), bounds.getY());
            points[4] = new PointF(bounds.getX() + bounds.getWidth(), bounds.getY());
            points[5] = new PointF(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
            points[6] = new PointF(bounds.getX() + bounds.getWidth() * 0.83F, bounds.getY() + bounds.getHeight());
        }
        else if (angle >= 90.0F && angle <= 90.0F + diagonalAngle)
        {
            // The 216 by 108 default example, at about 141.8 degrees, lands in this sector and
            // takes the second case, with the base on the bottom edge between 0.17 and 0.42 of the
            // width.
            if (adjustX < 0.0F)
            {
                // A negative adjustX keeps the tip on the bounds' left edge and draws the body
                // offsetX to the right.
                shiftX = offsetX;
                shiftY = offsetY;
                points[0] = new PointF(bounds.getX(), shiftY + bounds.getY());
                points[1] = new PointF(shiftX + 0.17F * bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
                points[2] = new PointF(shiftX + bounds.getX(), bounds.getHeight() + bounds.getY());
                points[3] = new PointF(shiftX + bounds.getX(), bounds.getY());
                points[4] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), bounds.getY());
                points[5] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
                points[6] = new PointF(shiftX + 0.42F * bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
            }
            else
            {
	            points[0] = new PointF(bounds.getX() + offsetX, offsetY + bounds.getY());
	            points[1] = new PointF(0.17F * bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
	            points[2] = new PointF(bounds.getX(), bounds.getHeight() + bounds.getY());
	            points[3] = new PointF(bounds.getX(), bounds.getY());
	            points[4] = new PointF(bounds.getWidth() + bounds.getX(), bounds.getY());
	            points[5] = new PointF(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
	            points[6] = new PointF(0.42F * bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
            }
        }
        else if (angle >= 90.0F + diagonalAngle && angle < 180.0F)
        {
            // Left-pointing sector: the tip sits on the bounds' left edge, the body moves right by
            // offsetX and the base lies on its left side between 0.58 and 0.83 of the height.
            shiftX = offsetX;
            shiftY = offsetY;
            points[0] = new PointF(bounds.getX(), shiftY + bounds.getY());
            points[1] = new PointF(shiftX + bounds.getX(), bounds.getHeight() * 0.58F + bounds.getY());
            points[2] = new PointF(shiftX + bounds.getX(), bounds.getY());
            points[3] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), bounds.getY());
            points[4] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), bounds.getY() + bounds.getHeight());
            points[5] = new PointF(shiftX + bounds.getX(), bounds.getHeight() + bounds.getY());
            points[6] = new PointF(shiftX + bounds.getX(), bounds.getHeight() * 0.83F + bounds.getY());
        }
        else if (angle >= 180.0F && angle <= 180.0F + (90.0F - diagonalAngle))
        {
            // A negative adjustY also moves the body down by offsetY, leaving the tip at the
            // bounds' top-left corner; the base sits on the body's left side between 0.17 and 0.42
            // of the height.
            if (adjustY < 0.0F)
            {
                shiftX = offsetX;
                shiftY = offsetY;
                points[0] = new PointF(bounds.getX(), bounds.getY());
                points[1] = new PointF(shiftX + bounds.getX(), bounds.getHeight() * 0.17F + shiftY + bounds.getY());
                points[2] = new PointF(shiftX + bounds.getX(), shiftY + bounds.getY());
                points[3] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[4] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), bounds.getY() + bounds.getHeight() + offsetY);
                points[5] = new PointF(shiftX + bounds.getX(), offsetY + bounds.getHeight() + bounds.getY());
                points[6] = new PointF(shiftX + bounds.getX(), bounds.getHeight() * 0.42F + shiftY + bounds.getY());
            }
            else
            {
                shiftX = offsetX;
                shiftY = offsetY;
                points[0] = new PointF(bounds.getX(), shiftY + bounds.getY());
                points[1] = new PointF(shiftX + bounds.getX(), bounds.getHeight() * 0.17F + bounds.getY());
                points[2] = new PointF(shiftX + bounds.getX(), bounds.getY());
                points[3] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), bounds.getY());
                points[4] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), bounds.getY() + bounds.getHeight());
                points[5] = new PointF(shiftX + bounds.getX(), bounds.getHeight() + bounds.getY());
                points[6] = new PointF(shiftX + bounds.getX(), bounds.getHeight() * 0.42F + bounds.getY());
            }
        }
        else if (angle >= 180.0F + (90.0F - diagonalAngle) && angle < 270.0F)
        {
            // Upward sectors put the base on the body's top edge, here between 0.17 and 0.42 of
            // the width, with the body moved down by offsetY; a negative adjustX also moves it
            // right.
            if (adjustX < 0.0F)
            {
                shiftX = offsetX;
                shiftY = offsetY;
                points[0] = new PointF(bounds.getX(), bounds.getY());
                points[1] = new PointF(shiftX + 0.42F * bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[2] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[3] = new PointF(shiftX + bounds.getWidth() + bounds.getX(), shiftY + bounds.getHeight() + bounds.getY());
                points[4] = new PointF(shiftX + bounds.getX(), bounds.getY() + bounds.getHeight() + shiftY);
                points[5] = new PointF(shiftX + bounds.getX(), shiftY + bounds.getY());
                points[6] = new PointF(shiftX + 0.17F * bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
            }
            else
            {
                shiftX = offsetX;
                shiftY = offsetY;
                // The tip sits on the bounds' top edge at offsetX, above the lowered body.
                points[0] = new PointF(offsetX + bounds.getX(), bounds.getY());
                points[1] = new PointF(0.42F * bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[2] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[3] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getHeight() + bounds.getY());
                points[4] = new PointF(bounds.getX(), bounds.getY() + shiftY + bounds.getHeight());
                points[5] = new PointF(bounds.getX(), shiftY + bounds.getY());
                points[6] = new PointF(bounds.getWidth() * 0.17F + bounds.getX(), shiftY + bounds.getY());
            }
        }
        else if (angle >= 270.0F && angle <= 270.0F + diagonalAngle)
        {
            // Both cases give the same outline, with the base on the top edge between 0.58 and
            // 0.83 of the width and the tip at offsetX from the left, even when that lies past the
            // right edge.
            if (offsetX > bounds.getWidth())
            {
                shiftX = offsetX - bounds.getWidth();
                shiftY = offsetY;
                points[0] = new PointF(offsetX + bounds.getX(), bounds.getY());
                points[1] = new PointF(0.83F * bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[2] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[3] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getHeight() + bounds.getY());
                points[4] = new PointF(bounds.getX(), bounds.getY() + shiftY + bounds.getHeight());
                points[5] = new PointF(bounds.getX(), shiftY + bounds.getY());
                points[6] = new PointF(0.58F * bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
            }
            else
            {
                shiftX = offsetX;
                shiftY = offsetY;
                points[0] = new PointF(offsetX + bounds.getX(), bounds.getY());
                points[1] = new PointF(0.83F * bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[2] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[3] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getHeight() + bounds.getY());
                points[4] = new PointF(bounds.getX(), bounds.getY() + shiftY + bounds.getHeight());
                points[5] = new PointF(bounds.getX(), shiftY + bounds.getY());
                points[6] = new PointF(0.58F * bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
            }
        }
        else if (angle >= 270.0F + diagonalAngle && angle <= 360.0F)
        {
            // The pointer leaves the right edge near the top, between 0.17 and 0.42 of the height;
            // a negative adjustY lowers the body by offsetY and leaves the tip on the bounds' top
            // edge.
            if (adjustY < 0.0F)
            {
                shiftX = offsetX - bounds.getWidth();
                shiftY = offsetY;
                points[0] = new PointF(bounds.getX() + offsetX, bounds.getY());
                points[1] = new PointF(bounds.getWidth() + bounds.getX(), 0.42F * bounds.getHeight() + shiftY + bounds.getY());
                points[2] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getHeight() + bounds.getY());
                points[3] = new PointF(bounds.getX(), shiftY + bounds.getHeight() + bounds.getY());
                points[4] = new PointF(bounds.getX(), bounds.getY() + shiftY);
                points[5] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getY());
                points[6] = new PointF(bounds.getWidth() + bounds.getX(), shiftY + bounds.getHeight() * 0.17F + bounds.getY());
            }
            else
            {
	            shiftX = offsetX - bounds.getWidth();
	            points[0] = new PointF(bounds.getX() + offsetX, offsetY + bounds.getY());
	            points[1] = new PointF(bounds.getWidth() + bounds.getX(), 0.42F * bounds.getHeight() + bounds.getY());
	            points[2] = new PointF(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
	            points[3] = new PointF(bounds.getX(), bounds.getHeight() + bounds.getY());
	            points[4] = new PointF(bounds.getX(), bounds.getY());
	            points[5] = new PointF(bounds.getWidth() + bounds.getX(),bounds.getY());
	            points[6] = new PointF(bounds.getWidth() + bounds.getX(), bounds.getHeight() * 0.17F + bounds.getY());
            }
        }

		// The seven lines join the points in order, and the last one returns to the tip, so the
		// path holds one polygon around the body and pointer.
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		path.addLine(points[2], points[3]);
		path.addLine(points[3], points[4]);
		path.addLine(points[4], points[5]);
		path.addLine(points[5], points[6]);
		path.addLine(points[6], points[0]);
		path.closeIfOpen();
		return path;
	}

	/**
	 * Computes the same tip angle as newClip but from the shape's own size and position, then
	 * picks a rectangle of the shape's size placed where the polygon body sits and passes it to
	 * TextRenderer.
	 */
	@Override
	void drawText() throws Exception
	{
		// The canvas is flushed first, even when the text turns out to be a lone newline and
		// nothing is drawn.
		canvas.flush();
		float originX = 0.0F;
        float originY = 0.0F;
        float adjustX = 1111.0F;
        float adjustY = 26041.0F;
        float offsetX;
        float offsetY;
        // Property reading and angle sectors repeat newClip's, so a change to one must be mirrored
        // in the other to keep text and outline aligned. There is no inside-tip shortcut here:
        // such a tip gives an angle under 90, which keeps the unshifted bounds anyway.
        ArrayList<ShapeProperty> properties = shape.propertyTable.items;

        if (properties.size() > 0)
        {
            for (ShapeProperty property : properties)
            {
                if (property.getType() == 327)
                {
                    adjustX = UnitConverter.convert(Integer.valueOf(property.getValue()));
                }

                if (property.getType() == 328)
                {
                    adjustY = UnitConverter.convert(Integer.valueOf(property.getValue()));
                }
            }

            offsetX = Math.abs(shape.getWidth() * (adjustX / 21600.0F));
            offsetY = Math.abs(shape.getHeight() * (adjustY / 21600.0F));
        }
        else
        {
            adjustX = 1111.0F;
            adjustY = 26041.0F;
            offsetX = shape.getWidth() * Math.abs(adjustX / 21600.0F);
            offsetY = shape.getHeight() * Math.abs(adjustY / 21600.0F);
        }

		float diagonalAngle = (float)(Math.atan(shape.getWidth() / shape.getHeight()) * 180.0 / Math.PI);
		float angle = 0.0F;

        if (adjustX > 0.0F && adjustY > 0.0F)
        {
            if (offsetX < shape.getWidth() / 2.0F && offsetY > shape.getHeight())
            {
                angle = 90.0F + (float)(Math.atan((shape.getWidth() / 2.0F - offsetX) / (offsetY - shape.getHeight() / 2.0F)) * 180.0 / Math.PI);
            }
            else if (offsetX > shape.getWidth() && offsetY < shape.getHeight() / 2.0F)
            {
                angle = 360.0F - (float)(Math.atan((shape.getHeight() / 2.0F - offsetY) / (offsetX - shape.getWidth() / 2.0F)) * 180.0 / Math.PI);
            }
            else
            {
                angle = (float)(Math.atan(offsetY / offsetX) * 180.0 / Math.PI);
            }
        }
        else if (adjustX < 0.0F && adjustY > 0.0F)
        {
            if (offsetY > shape.getHeight() / 2.0F)
            {
                angle = 90.0F + (float)(Math.atan((shape.getWidth() / 2.0F + offsetX) / (offsetY - shape.getHeight() / 2.0F)) * 180.0 / Math.PI);
            }
            else
            {
                angle = 180.0F + (float)(Math.atan((shape.getHeight() / 2.0F - offsetY) / (offsetX + shape.getWidth() / 2.0F)) * 180.0 / Math.PI);
            }
        }
        else if (adjustX < 0.0F && adjustY < 0.0F)
        {
            angle = 180.0F + (float)(Math.atan((shape.getHeight() / 2.0F + offsetY) / (offsetX + shape.getWidth() / 2.0F)) * 180.0 / Math.PI);
        }
        else if (offsetX > shape.getWidth() / 2.0F)
        {
            angle = 360.0F - (float)(Math.atan((shape.getHeight() / 2.0F + offsetY) / (offsetX - shape.getWidth() / 2.0F)) * 180.0 / Math.PI);
        }
        else
        {
            angle = 180.0F + (float)(Math.atan((shape.getHeight() / 2.0F + offsetY) / (shape.getWidth() / 2.0F - offsetX)) * 180.0 / Math.PI);
        }

		// Each case mirrors where newClip puts the body: unshifted sectors reuse
		// shape.getBounds(), and the others copy its size and move the origin by offsetX, offsetY
		// or both.
		RectangleF rect = new RectangleF();

        if (angle >= 0.0F && angle <= 90.0F - diagonalAngle)
        {
	        rect = shape.getBounds();
        }
        else if (angle > 90.0F - diagonalAngle && angle < 90.0F)
        {
	        rect = shape.getBounds();
        }
        else if (angle >= 90.0F && angle <= 90.0F + diagonalAngle)
        {
            // Matches the polygon case where a negative adjustX moves the body right.
            if (adjustX < 0.0F)
            {
	            rect = new RectangleF(shape.getX() + offsetX, shape.getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
            else
            {
	            rect = shape.getBounds();
            }
        }
        else if (angle >= 90.0F + diagonalAngle && angle < 180.0F)
        {
	        rect = new RectangleF(shape.getX() + offsetX, shape.getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }
        else if (angle >= 180.0F && angle <= 180.0F + (90.0F - diagonalAngle))
        {
            if (adjustY < 0.0F)
            {
	            rect = new RectangleF(shape.getX() + offsetX, shape.getY() + offsetY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
            else
            {
	            rect = new RectangleF(shape.getX() + offsetX, shape.getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
        }
        else if (angle >= 180.0F + (90.0F - diagonalAngle) && angle < 270.0F)
        {
            if (adjustX < 0.0F)
            {
	            rect = new RectangleF(shape.getX() + offsetX, shape.getY() + offsetY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
            else
            {
	            rect = new RectangleF(shape.getX(), shape.getY() + offsetY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
        }
        else if (angle >= 270.0F && angle <= 270.0F + diagonalAngle)
        {
	        rect = new RectangleF(shape.getX(), shape.getY() + offsetY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }
        else if (angle >= 270.0F + diagonalAngle && angle <= 360.0F)
        {
            // Only a negative adjustY moves the text down, matching the lowered body of the
            // polygon's last sector.
            if (adjustY < 0.0F)
            {
	            float shiftX = offsetX;
	            rect = new RectangleF(shape.getX(), shape.getY() + offsetY, shape.getBounds().getWidth(), shape.getBounds().getHeight());
            }
            else
            {
	            float shiftX = offsetX;
	            rect = shape.getBounds();
            }
        }

		// With a visible border the rectangle moves up and left by half its thickness, 1 unit each
		// way for a thickness of 2, and its size stays the same.
		if (!shape.getBorder().isNone())
		{
			rect.offset(-(shape.getBorder().getThickness() / 2.0F), -(shape.getBorder().getThickness() / 2.0F));
		}

		// The indent comes from the font size and is applied on one side only, and only when the
		// matching margin is zero.
		float indent = TextRenderer.measure(shape.getFont().getSize());

        // Alignments 7 and 9 push the left edge right by the indent when the right margin is zero;
        // the (int) casts mean a margin below 1, such as 0.6, counts as zero.
        if (shape.getAlignment() == 7 || shape.getAlignment() == 9)
        {
            if ((int)shape.getMargin().getRight() == 0)
            {
	            rect.setX(rect.getX() + indent);
            }
        }
        else if ((shape.getAlignment() == 0 || shape.getAlignment() == 8) && (int)shape.getMargin().getLeft() == 0)
        {
	        // Alignments 0 and 8 with a zero left margin shrink the width instead, leaving the
	        // left edge in place.
	        rect.setWidth(rect.getWidth() - indent);
        }

		// A text of just a newline stops here, after the flush and rectangle work, so nothing is
		// drawn for it.
		if (shape.getText().equals("\n"))
		{
			return;
		}

		// The computed rectangle, not the shape bounds, decides where TextRenderer lays out the
		// text, along with the shape's font, style, alignment and direction.
		TextRenderer.draw(canvas, shape, rect, shape.getText(), shape.getFontName(), shape.getFont(), shape.getFontStyle(),
				shape.getAlignment(), shape.getDirection());
	}
}
