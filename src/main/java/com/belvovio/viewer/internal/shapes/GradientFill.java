/*
 * Holds a gradient's settings (type, angle, color stops and shape type) and turns them into a
 * brush for a path. In createFill, empty bounds give an empty-color solid brush, and having no
 * stops gives a white one. Type 0 gives a linear brush at the angle. Types 1 and 2 give a pattern
 * paint over a helper path built from the bounds. Any other type paints over the input path
 * itself. The helper path and the color ramp both depend on type and shape type.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.pdf.content.PatternPaint;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.util.UnitConverter;
import com.belvovio.viewer.internal.util.collections.ListUtils;

import java.util.ArrayList;
import java.util.Collections;

class GradientFill {

	/**
	 * This field backs getType and setType. flip backs isRotateWithShape, which defaults to true.
	 */
	private int rotateWithShape;
	private boolean flip = true;

	public boolean isRotateWithShape() {
		return flip;
	}

	public void setRotateWithShape(boolean value) {
		flip = value;
	}

	public int getType() {
		return rotateWithShape;
	}

	public void setType(int value) {
		rotateWithShape = value;
	}

	private float angle;

	public float getAngle() {
		return angle;
	}

	public void setAngle(float value) {
		angle = value;
	}

	private ItemList12 stops;

	public ItemList12 getStops() {
		return stops;
	}

	private int shapeType;

	public int getShapeType() {
		return shapeType;
	}

	public void setShapeType(int value) {
		shapeType = value;
	}

	GradientFill() {
		this.rotateWithShape = 0;
		this.angle = 0.0F;
		this.stops = new ItemList12();
		// Shape type 4 is the centered layout in buildFillPath. The other values pick a corner.
		this.shapeType = 4;
	}

	Brush2 createFill(PathBuilder path, GraphicsState2 pen, boolean reversed, float brightness) {
		if (pen != null) {
			// The path is widened by the pen before its bounds are measured, so the bounds are
			// taken from the widened path.
			path.widen(pen.getState());
		}

		RectangleF2 bounds = BitmapDecoder.getBounds(path);
		// The test is written negated, so only a width or height of zero or less falls to the
		// empty brush.
		if (!(bounds.getWidth() <= 0.0F) && !(bounds.getHeight() <= 0.0F)) {
			GradientStops blend = this.buildColorRamp(brightness, reversed);
			if (blend == null) {
				return new SolidBrush2(ArgbColor.white());
			} else {
				if (this.getType() == 0) {
					// The ramp colors come from the blend that is set on the next line.
					LinearGradientBrush2 linearBrush = new LinearGradientBrush2(bounds, ArgbColor.red(),
							ArgbColor.green(), this.getAngle());
					linearBrush.setColorBlend(blend);
					return linearBrush;
				} else {
					PathBuilder fillPath;
					PatternPaint pathBrush;
					if (this.getType() == 1) {
						fillPath = this.buildFillPath(bounds);
						pathBrush = new PatternPaint(fillPath, 1);
						pathBrush.setPathState(blend);
						return pathBrush;
					} else if (this.getType() == 2) {
						fillPath = this.buildFillPath(bounds);
						pathBrush = new PatternPaint(fillPath, 2);
						pathBrush.setPathState(blend);
						return pathBrush;
					} else {
						pathBrush = new PatternPaint(path, 3);
						pathBrush.setPathState(blend);
						return pathBrush;
					}
				}
			}
		} else {
			return new SolidBrush2(ArgbColor.empty());
		}
	}

	private GradientStops buildColorRamp(float brightness, boolean reversed) {
		// With no stops, the caller falls back to a plain white brush.
		if (this.stops.getCount() == 0) {
			return null;
		} else {
			ArrayList sortedStops = new ArrayList();

			for (int index = 0; index < this.stops.getCount(); ++index) {
				ListUtils.add(sortedStops, this.stops.getItem(index));
			}

			Collections.sort(sortedStops, new StopComparator());
			int count = sortedStops.size();
			ArrayList colors = new ArrayList();
			ArrayList positions = new ArrayList();

			for (int index = 0; index < count; ++index) {
				ViewportState stop = (ViewportState) sortedStops.get(index);
				// Red, green and blue are scaled by brightness and truncated; alpha is kept. A
				// stop's scale is a percentage, so 20 becomes position 0.2.
				ArgbColor color = ArgbColor.fromRgba(stop.getSource().getA() & 255,
						(int) ((stop.getSource().getR() & 255) * brightness),
						(int) ((stop.getSource().getG() & 255) * brightness),
						(int) ((stop.getSource().getB() & 255) * brightness));
				float position = stop.getScale() / 100.0F;
				ListUtils.add(colors, color);
				ListUtils.add(positions, position);
				// Pad the ramp so that it always spans 0 to 1.
				if (index == 0 && position != 0.0F) {
					colors.add(0, color);
					positions.add(0, 0);
				}

				// One stop can pad both ends. A single stop at 50 becomes three copies of its
				// color at 0, 0.5 and 1. Stops at 20 and 80 become positions 0, 0.2, 0.8 and 1.
				if (index == count - 1 && position != 1.0F) {
					ListUtils.add(colors, color);
					ListUtils.add(positions, 1);
				}
			}

			ArgbColor[] colorArray = new ArgbColor[colors.size()];
			float[] positionArray = new float[positions.size()];
			// Path gradients (types other than 0) are always inverted, and linear ones only when
			// reversed is set. Inverting reverses the order and maps each position p to 1 - p. The
			// list mixes Integer and Float values, which is why each one is read back through
			// UnitConverter.toFloat.
			boolean invert = this.getType() == 0 ? reversed : true;

			for (int index = 0; index < colors.size(); ++index) {
				int source = index;
				if (invert) {
					source = colors.size() - 1 - index;
				}

				ArgbColor color = (ArgbColor) colors.get(source);
				float position = (float) UnitConverter.toFloat(positions.get(source));
				if (invert) {
					position = 1.0F - position;
				}

				colorArray[index] = color;
				positionArray[index] = position;
			}

			GradientStops blend = new GradientStops();
			blend.setColors(colorArray);
			blend.setPositions(positionArray);
			return blend;
		}
	}

	private PathBuilder buildFillPath(RectangleF2 bounds) {
		PathBuilder path = new PathBuilder();
		if (this.getShapeType() == 4) {
			if (this.getType() == 1) {
				path.addRectangle(bounds);
			} else {
				// The radius is half the diagonal, so the circle reaches the corners of the
				// bounds. A 100 by 60 box gives sqrt(2500 + 900), about 58.3.
				float radius = (float) Math.sqrt(bounds.getWidth() / 2.0F * bounds.getWidth() / 2.0F
						+ bounds.getHeight() / 2.0F * bounds.getHeight() / 2.0F);
				PointF2 center = new PointF2(bounds.getLeft() + bounds.getWidth() / 2.0F,
						bounds.getTop() + bounds.getHeight() / 2.0F);
				path.addEllipse(center.getX() - radius, center.getY() - radius, 2.0F * radius, 2.0F * radius);
			}
		} else {
			PointF2.ensureLoaded();
			PointF2 corner;
			// Shape type 2 is bottom-left, 3 bottom-right, 0 top-left, and any other value
			// top-right.
			if (this.getShapeType() == 2) {
				corner = new PointF2(bounds.getLeft(), bounds.getBottom());
			} else if (this.getShapeType() == 3) {
				corner = new PointF2(bounds.getRight(), bounds.getBottom());
			} else if (this.getShapeType() == 0) {
				corner = new PointF2(bounds.getLeft(), bounds.getTop());
			} else {
				corner = new PointF2(bounds.getRight(), bounds.getTop());
			}

			PointF2 origin = corner;
			if (this.getType() == 1) {
				RectangleF2 area = RectangleF2.create();
				// The rectangle is twice the size of the bounds and centered on the corner, so it
				// covers the bounds whichever corner was chosen.
				area.setX(origin.getX() - bounds.getWidth());
				area.setY(origin.getY() - bounds.getHeight());
				area.setWidth(2.0F * bounds.getWidth());
				area.setHeight(2.0F * bounds.getHeight());
				path.addRectangle(area);
			} else {
				// The full diagonal lets the circle around the corner reach the opposite corner.
				// For 100 by 60 that is about 116.6.
				float radius = (float) Math.sqrt(
						bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight());
				path.addEllipse(origin.getX() - radius, origin.getY() - radius, 2.0F * radius, 2.0F * radius);
			}
		}

		return path;
	}
}
