/*
 * Draws a 24-point star inside the clip rectangle and lays out text within it. newClip zigzags
 * between the ellipse filling the clip and a smaller inner ellipse, storing the inner radius in
 * innerRadius. drawText reads that field to shrink and shift the text rectangle, so it depends on
 * newClip running first.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CircleShape extends FrameElement {
	private float innerRadius = 0;

	CircleShape(RenderContext6 context, float x, float y, Style style) {
		super(context, x, y, style);
	}

	@Override
	PathBuilder newClip(RectangleF2 clip) {
		float startX = clip.getX();
		float startY = clip.getY();

		float w = clip.getWidth();
		float h = clip.getHeight();

		float adjustment = 0;
		if (textItem.layout.items.size() > 0) {
			// The ratio of inner to outer radius is 1 - value / 10800, or 0.7708333 without an
			// item; e.g. h = 100 gives innerRadius 38.54.
			adjustment = (float) (1 - (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 10800);
		} else {
			adjustment = 0.7708333f;
		}
		innerRadius = (h / 2) * adjustment;

		float midH = h / 2;
		// v reduces to 2 * innerRadius, and innerW scales it by w / h to keep the clip's aspect; h
		// = 100 and w = 200 give v = 77.08 and innerW = 154.17.
		float vadjust = midH - innerRadius;
		vadjust *= 2;
		float v = h - vadjust;
		float innerW = v * w / h;

		PathBuilder path = new PathBuilder();

		PointF2[] curve = new PointF2[3];
		// Each 15-degree step draws out-in-out through the inner ellipse at the half-step angle.
		// Sine is negated because screen y grows downward, and coordinates are truncated to whole
		// pixels.
		for (int i = 0; i < 24; i++) {
			curve[0] = new PointF2((int) ((startX + w / 2) + (Math.cos(AngleUtils.toRadians(i * 15)) * w / 2)),
					(int) ((startY + h / 2) + (-Math.sin(AngleUtils.toRadians(i * 15)) * h / 2)));
			curve[2] = new PointF2((int) ((startX + w / 2) + (Math.cos(AngleUtils.toRadians((i + 1) * 15)) * w / 2)),
					(int) ((startY + h / 2) + (-Math.sin(AngleUtils.toRadians((i + 1) * 15)) * h / 2)));

			curve[1] = new PointF2((int) ((startX + w / 2) + (Math.cos(AngleUtils.toRadians(7.5 + i * 15)) * innerW / 2)),
					(int) ((startY + h / 2) + (-Math.sin(AngleUtils.toRadians(7.5 + i * 15)) * v / 2)));
			path.addLine(curve[0], curve[1]);
			path.addLine(curve[1], curve[2]);
		}

		return path;
	}

	@Override
	void drawText() throws Exception {

		var savedState = canvas.save();

		RectangleF2 rect = textItem.getBounds();
		rect.setWidth(rect.getWidth() - (innerRadius));
		rect.setHeight(rect.getHeight() - innerRadius);

		if (!textItem.getOutline().isNone())
			rect.offset(-(textItem.getOutline().getWidth() / 2), -(textItem.getOutline().getWidth() / 2));

		float minHeight = TextRenderer.measure(textItem.getFont().getSize());

		// Alignments 7 and 9 indent the left edge, and 0 and 8 trim the right edge, by a font-size
		// measure, but only when the matching margin is zero.
		if (textItem.getAlignment() == 7 || textItem.getAlignment() == 9) {
			if ((int) textItem.getMargin().getLeft() == 0)
				rect.setX(rect.getX() + minHeight);
		} else if (textItem.getAlignment() == 0 || textItem.getAlignment() == 8) {
			if ((int) textItem.getMargin().getRight() == 0)
				rect.setWidth(rect.getWidth() - minHeight);
		}

		rect.setX(rect.getX() + (float) textItem.getMargin().getLeft() + innerRadius / 2);
		rect.setY(rect.getY() + (float) textItem.getMargin().getTop() + innerRadius / 2);

		int height = textItem.getFont().getMinHeight();
		// A rectangle shorter than the font's minimum height grows to that height around its old
		// centre; height 10 with a minimum of 16 moves y up by 3.
		if (rect.getHeight() < height) {
			float d = (height - rect.getHeight()) / 2;
			rect = new RectangleF2(rect.getX(), rect.getY() - d, rect.getWidth(), height);

		}

		if (!textItem.getText().equals("\n"))
			TextRenderer.draw(canvas, textItem, rect, textItem.getText(), textItem.getFormatInfo(), textItem.getFont(),
					textItem.getTextFormat(), textItem.getAlignment(), textItem.getDirection());
		canvas.restore(savedState);
	}
}
