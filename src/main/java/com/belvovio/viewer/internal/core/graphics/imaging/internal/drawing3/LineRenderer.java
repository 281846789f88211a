package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.path.ShapeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.LineShape;

/**
 * drawBody hides the shape. renderExtras draws the line, its end effects and the ticks at both
 * ends, then restores visibility before the base extras run.
 */
public class LineRenderer extends ElementRenderer {
	/**
	 * A callback method for drawing body of the shape.
	 * 
	 * @param context
	 *            Relevant information to render this record.
	 * @param node
	 *            Layout object for this record.
	 */
	@Override
	protected void drawBody(RenderContext2 context, TreeNode node) {
		context.setVisible(false); // it is drawn in renderExtras()
	}

	/**
	 * A callback method for drawing extra information about the shape.
	 *
	 * @param context  Relevant information to render this record.
	 * @param node  Layout object for this record.
	 */
	@Override
	protected void renderExtras(RenderContext2 context, TreeNode node) {
		LineShape line = TypeHelper.cast(node, LineShape.class);
		if (line == null) {
			return;
		}

		// The angle is flipped when it is above 0 and below 225. It gains 180 and the end point is
		// copied into start. For example, 40 becomes 220.
		float angle = 90.0F - ShapeConverter.angleBetween(line.getFirstPoint(), line.getSecondPoint());
		PointF2 start = line.getStart();

		// flip the text direction for these angles
		if (angle > 0.0F && angle - 90.0F < 135.0F) {
			angle += 180.0F;
			line.getEnd().copyTo(start);
		}

		ShapeRenderer shape = context.getLayout();

		shape.getPendingItems().setAngle(angle);

		// 0.017453292 is pi/180, which converts degrees to radians. Text is placed twice the font
		// size from start: at 90 degrees with size 10, x moves by 20 and y by 0.
		float cosXRad = angle * 0.017453292F;

		shape.getPendingItems().setX(
				start.getX()
						+ (float) (line.getTextStyle().getFont().getSize() * 2) * (float) MathHelper.Sin(cosXRad));
		shape.getPendingItems().setY(
				start.getY()
						- (float) (line.getTextStyle().getFont().getSize() * 2) * (float) MathHelper.Cos(cosXRad));

		// default length when the style does not define one
		float lineWidth = line.getTextStyle().getScaleY() != 0.0F ? line.getTextStyle().getScaleY() : 51.22F;

		// find out the slope
		float distance = ShapeConverter.distanceBetween(line.getStart(), line.getEnd());
		float backwardsAngle = 180.0F - ShapeConverter.angleBetween(line.getStart(), line.getEnd());

		// a line shorter than the current width is extended past both ends
		if (distance < context.getSize().getWidth()) {
			// With a context width of 100, the segment begins 120 before the start and ends 25
			// past the end. Effects use backwardsAngle and backwardsAngle plus 180.
			float xStart = context.getSize().getWidth() + 20.0F;
			float lengthPadding = 5.0F * 5.0F;
			float cosAngle = backwardsAngle * 0.017453292F;

			float sin = (float) MathHelper.Sin(cosAngle);
			float cos = (float) MathHelper.Cos(cosAngle);

			// determine points of the line
			float startX = line.getStart().getX() - xStart * sin;
			float startY = line.getStart().getY() + xStart * cos;
			float endX = line.getEnd().getX() + lengthPadding * sin;
			float endY = line.getEnd().getY() - lengthPadding * cos;

			shape.addLine(new PointF2(startX, startY), new PointF2(endX, endY));

			ShapeConverter.drawShadow(context, backwardsAngle, line.getStart(), line.getTextStyle().getStartEffect(),
					1.0F);
			ShapeConverter.drawShadow(context, backwardsAngle + 180.0F, line.getEnd(), line.getTextStyle()
					.getEndEffect(), 1.0F);

			// shift the pending text position along the line
			float posX = shape.getPendingItems().getX() - (sin >= 0.0F ? xStart : distance) * sin;
			shape.getPendingItems().setX(posX);

			float posY = shape.getPendingItems().getY() + (cos >= 0.0F ? xStart : distance) * cos;
			shape.getPendingItems().setY(posY);
		} else {
			// The exact segment is drawn. Effect angles here are 180 less than in the extended
			// branch.
			shape.addLine(line.getStart(), line.getEnd());

			ShapeConverter
					.drawShadow(context, backwardsAngle - 180.0F, line.getStart(), line.getTextStyle().getStartEffect(),
							1.0F);
			ShapeConverter.drawShadow(context, backwardsAngle, line.getEnd(), line.getTextStyle().getEndEffect(), 1.0F);
		}

		// The start tick reaches lineWidth plus word spacing, and the end tick reaches lineWidth
		// plus getScaleX. Both reach back the fixed 11.82. With the default 51.22 and zero
		// spacing, the start tick spans 63.04.
		float lineStartX = lineWidth + line.getTextStyle().getWordSpacing();
		float lineEndX = lineWidth + line.getTextStyle().getScaleX();

		float tilt = 11.820001F;

		// short lines drawn across both ends of the line
		float angleStart = (90.0F - backwardsAngle) * 0.017453292F;

		// Both ticks share one direction, derived from 90 minus backwardsAngle.
		float sinStart = (float) MathHelper.Sin(angleStart);
		float cosStart = (float) MathHelper.Cos(angleStart);

		PointF2 startPoint1 = new PointF2(line.getStart().getX() + lineStartX * sinStart, line.getStart().getY()
				+ lineStartX * cosStart);
		PointF2 startPoint2 = new PointF2(line.getStart().getX() - tilt * sinStart, line.getStart().getY() - tilt
				* cosStart);

		PointF2 endPoint1 = new PointF2(line.getEnd().getX() + lineEndX * sinStart, line.getEnd().getY()
				+ lineEndX * cosStart);
		PointF2 endPoint2 = new PointF2(line.getEnd().getX() - tilt * sinStart, line.getEnd().getY() - tilt * cosStart);

		shape.addLine(startPoint2, startPoint1);
		shape.addLine(endPoint2, endPoint1);

		// drawBody cleared visibility, so it must be restored before the base extras draw.
		context.setVisible(true);
		super.renderExtras(context, node);
	}
}
