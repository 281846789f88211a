/*
 * Draws a box-like figure inside the element bounds as three quadrilaterals, a top face, a front
 * face and a right face, split by a corner depth taken from the element's first data-link value.
 * Each face is filled with its own shade of the shape fill and stroked with the sizing pen. The
 * element text then goes into the front-face rectangle, mirrored horizontally when exactly one
 * flip is set.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.base.drawing.Pen;
import com.belvovio.viewer.internal.engine.core.shapes.model.common.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CutCornerShape extends ElementRenderer
{
	CutCornerShape(final DrawingCanvas canvas, final float currentX, final float currentY, final ShapeElement sh) throws Exception
	{
		super(canvas, currentX, currentY, sh);
	}

	@Override
	void draw() throws Exception
	{
		final float currentX = this.currentX;
		final float currentY = this.currentY;
		float cornerX = 0.0f;
		final float w = this.element.getBounds().getWidth();
		final float h = this.element.getBounds().getHeight();
		final RectangleF2 outerRect = new RectangleF2(currentX, currentY, w, h);
		final GraphicsState state = this.canvas.saveState();
		this.canvas.setRenderOption(4, true);
		float cornerNorm = 0.0f;
		// The depth is a share of the shorter side, with the data-link value in units of 1/100000:
		// w=200, h=100 and 25000 give 100*25000/100000 = 25. Without a value it is a quarter of
		// that side.
		final float len = Math.min(w, h);
		if (this.element.getDataLinks() != null)
		{
			if (this.element.getDataLinks().values.size() > 0)
			{
				cornerNorm = len * UnitConverter.toFloat(this.element.getDataLinks().values.get(0)) / 100000.0f;
			}
			else
			{
				cornerNorm = len * 0.25f;
			}
		}
		else
		{
			cornerNorm = len * 0.25f;
		}
		cornerX = cornerNorm;
		// With depth c the points are 0 (x, y+c), 1 (x+c, y), 2 (x+w, y), 3 (x+w-c, y+c), 4 (x+w,
		// y+h-c), 5 (x+w-c, y+h) and 6 (x, y+h); the faces share these points so their edges meet.
		final PointF2[] pts = new PointF2[7];
		new RectangleF2();
		final PathBuilder path4 = new PathBuilder();
		final PathBuilder path5 = new PathBuilder();
		final PathBuilder path6 = new PathBuilder();
		float top = 0.0f;
		float left = 0.0f;
		float bottom = 0.0f;
		pts[0] = new PointF2(this.currentX, cornerX + this.currentY);
		pts[1] = new PointF2(cornerX + this.currentX, this.currentY);
		pts[2] = new PointF2(outerRect.getWidth() + this.currentX, this.currentY);
		pts[3] = new PointF2(outerRect.getWidth() - cornerX + this.currentX, cornerX + this.currentY);
		pts[4] = new PointF2(outerRect.getWidth() + this.currentX, outerRect.getHeight() - cornerX + this.currentY);
		pts[5] = new PointF2(outerRect.getWidth() - cornerX + this.currentX, outerRect.getHeight() + this.currentY);
		pts[6] = new PointF2(this.currentX, outerRect.getHeight() + this.currentY);
		// Top bevel
		path4.addLine(pts[0], pts[1]);
		path4.addLine(pts[1], pts[2]);
		path4.addLine(pts[2], pts[3]);
		path4.addLine(pts[3], pts[0]);
		path4.closeIfOpen();
		// Front face
		path5.addLine(pts[0], pts[3]);
		path5.addLine(pts[3], pts[5]);
		path5.addLine(pts[5], pts[6]);
		path5.addLine(pts[6], pts[0]);
		path5.closeIfOpen();
		// Right bevel
		path6.addLine(pts[3], pts[2]);
		path6.addLine(pts[2], pts[4]);
		path6.addLine(pts[4], pts[5]);
		path6.addLine(pts[5], pts[3]);
		path6.closeIfOpen();
		top = pts[0].getY();
		left = pts[0].getX();
		bottom = outerRect.getHeight() - cornerX;
		// The text rectangle is the front face, starting at point 0 and spanning w-c by h-c.
		final RectangleF2 rect = new RectangleF2(left, top, outerRect.getWidth() - cornerX, bottom);
		final PathBuilder path7 = new PathBuilder();
		path7.addRectangle(outerRect);
		// All brushes span the outer rectangle; the top and right faces get adjusted variants of
		// the base fill.
		final Brush2 brLine2 = ShapeGeometry4.createFillWithAdjust(this.element.getShapeTransform(), path7, 1.0f, 20.0f);
		final Brush2 brush = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), path7);
		final Brush2 brush2 = ShapeGeometry4.createFillWithAdjust(this.element.getShapeTransform(), path7, 0.8f, 0.0f);
		if (!this.element.getShapeTransform().isNone())
		{
			// A zero depth collapses the top and right faces, so the outer rectangle is filled
			// whole.
			if (cornerNorm == 0.0f)
			{
				this.canvas.fillRectangle(brush, outerRect);
			}
			else
			{
				this.canvas.fillPath(brLine2, path4);
				this.canvas.fillPath(brush, path5);
				this.canvas.fillPath(brush2, path6);
			}
		}
		final Pen pen = ShapeGeometry4.createStroke(this.element.getSizing());
		if (!this.element.getSizing().isNone())
		{
			if (cornerNorm == 0.0f)
			{
				this.canvas.drawRectangle(pen, (int)currentX, (int)currentY, (int)w, (int)h);
			}
			this.canvas.drawPath(pen, path4);
			this.canvas.drawPath(pen, path5);
			this.canvas.drawPath(pen, path6);
		}
		this.canvas.restoreState(state);
		final GraphicsState state2 = this.canvas.saveState();
		// True when exactly one flip is set.
		if ((!this.element.isFlipHorizontal() && this.element.isFlipVertical()) || (this.element.isFlipHorizontal() && !this.element.isFlipVertical()))
		{
			final float mirrorLeft = rect.getX() + rect.getWidth() / 2.0f;
			final float n = rect.getY() + rect.getHeight() / 2.0f;
			// Maps x to 2m - x about the text rectangle's centre m: with x 10 and width 80, m is
			// 50 and 10 maps to 90.
			final Matrix2 tx = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, mirrorLeft * 2.0f, 0.0f);
			this.canvas.multiplyTransform(tx);
		}
		super.drawText(rect);
		this.canvas.restoreState(state2);
	}
}
