/*
 * Draws a pie-slice element as an optional filled chord, then an optional outline arc, then the
 * base element content, all inside a saved canvas state that is restored at the end. The slice
 * angles come from the first two data-link values. Without data links, the fill is a quarter wedge
 * starting at 270 degrees with two edges to the centre, and the outline is the bare quarter arc.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.shapes.core.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PieShapeRenderer extends ElementRenderer {
	PieShapeRenderer(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
		super(canvas, x, y, element);
	}

	@Override
	void draw() throws Exception {
		GraphicsState savedState = this.canvas.save();
		this.canvas.setRenderHint(4, true);
		RectangleF2 bounds = new RectangleF2(this.currentX, this.currentY, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
		// The stroke is built from the sizing even when the outline block below is skipped.
		GraphicsState2 stroke = ShapeGeometry4.createStroke(this.element.getSizing());
		float strokeStart = 0.0F;
		float strokeSweep = 0.0F;
		float angleOffset = 0.0F;
		float fillStart = 0.0F;
		float fillSweep = 0.0F;
		float endValue = 0.0F;
		if(!this.element.getShapeTransform().isEmpty()) {
			PathBuilder fillPath = new PathBuilder();
			float startValue;
			// A null data-link object selects the default quarter shape. An empty value list gives
			// start and end 0, so the chord has zero sweep, and a single value leaves the end at
			// 0.
			if(this.element.getDataLinks() != null) {
				if(this.element.getDataLinks().values.size() > 0) {
					startValue = UnitConverter.toFloat(this.element.getDataLinks().values.get(0));
					endValue = this.element.getDataLinks().values.size() > 1 ? UnitConverter.toFloat(this.element.getDataLinks().values.get(1)) : 0.0F;
				} else {
					startValue = 0.0F;
				}
			} else {
				startValue = -1.0F;
			}

			if(startValue < 0.0F) {
				fillPath.addArc(bounds, 270.0F, 90.0F);
				fillPath.addLine(this.currentX + bounds.getWidth(), this.currentY + bounds.getHeight() / 2.0F, this.currentX + bounds.getWidth() / 2.0F, this.currentY + bounds.getHeight() / 2.0F);
				fillPath.addLine(this.currentX + bounds.getWidth() / 2.0F, this.currentY + bounds.getHeight() / 2.0F, this.currentX + bounds.getWidth() / 2.0F, this.currentY);
			} else {
				// Angle values are stored in 60000ths of a degree.
				float startAngle = startValue / 2.16E7F * 360.0F % 360.0F;
				// For example, a start of 5400000 gives 90 degrees and an end of 16200000 gives
				// 270; the modulo folds a full turn or more back below 360.
				float endAngle = endValue / 2.16E7F * 360.0F % 360.0F;
				fillStart = startAngle;
				// A negative difference means the end lies past 0 going forward. For example,
				// start 270 and end 90 give a sweep of 360 - 180 = 180.
				if(endAngle - startAngle < 0.0F) {
					fillSweep = 360.0F - Math.abs(endAngle - startAngle);
				} else {
					fillSweep = endAngle - startAngle;
				}

				// The chord rectangle is truncated to whole units, while the outline arc uses the
				// float bounds, so the two can differ by less than one unit.
				fillPath.addChord(new Rectangle2((int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight()), fillStart, fillSweep);
			}

			Brush2 fillBrush = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), fillPath);
			this.canvas.fillPath(fillBrush, fillPath);
		}

		// Recomputes start and end exactly as the fill block did, overwriting the shared endValue.
		if(!this.element.getSizing().isEmpty()) {
			PathBuilder outlinePath = new PathBuilder();
			float startValue;
			if(this.element.getDataLinks() != null) {
				if(this.element.getDataLinks().values.size() > 0) {
					startValue = UnitConverter.toFloat(this.element.getDataLinks().values.get(0));
					endValue = this.element.getDataLinks().values.size() > 1 ? UnitConverter.toFloat(this.element.getDataLinks().values.get(1)) : 0.0F;
				} else {
					startValue = 0.0F;
				}
			} else {
				startValue = -1.0F;
			}

			if(startValue < 0.0F) {
				outlinePath.addArc(bounds, 270.0F, 90.0F);
			} else {
				float startAngle = startValue / 2.16E7F * 360.0F % 360.0F;
				float endAngle = endValue / 2.16E7F * 360.0F % 360.0F;
				strokeStart = startAngle;
				if(endAngle - startAngle < 0.0F) {
					strokeSweep = 360.0F - Math.abs(endAngle - startAngle);
				} else {
					strokeSweep = endAngle - startAngle;
				}

				outlinePath.addArc(bounds, strokeStart, strokeSweep);
			}

			this.canvas.drawPath(stroke, outlinePath);
		}

		// Content is drawn before restore, so it still sees the render hint set above.
		super.drawContent();
		this.canvas.restore(savedState);
	}
}
