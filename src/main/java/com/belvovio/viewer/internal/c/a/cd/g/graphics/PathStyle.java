/*
 * Pairs a GraphicsPath with a brush color or an array of colors and two points, on a GradientBrush
 * base of type 4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class PathStyle extends GradientBrush {
	private Color2 brush;
	private Color2[] brushes;
	private FloatPoint outline;
	private FloatPoint extra;
	private GraphicsPath parent;

	public PathStyle(GraphicsPath path, FloatPoint point) {
		super(4);
		outline = new FloatPoint();
		extra = new FloatPoint();
		parent = path;
		// outline and extra are allocated here and setters write into them through copyTo; getters
		// return these same objects, so edits made through a getter change the style.
		point.copyTo(outline);
	}

	public GraphicsPath getParent() {
		return parent;
	}

	public Color2 getBrush() {
		return brush;
	}

	public void setBrush(Color2 value) {
		brush = value;
	}

	public FloatPoint getOutline() {
		return outline;
	}

	public void setOutline(FloatPoint value) {
		value.copyTo(outline);
	}

	public FloatPoint getExtra() {
		return extra;
	}

	public void setExtra(FloatPoint value) {
		value.copyTo(extra);
	}

	public Color2[] getBrushes() {
		return brushes;
	}

	public void setBrushes(Color2[] value) {
		brushes = value;
	}
}
