/*
 * Bundles formatting state: a ColorValue brush, integer width, height, left, top and offset,
 * opacity and spacing floats, a border series, a count, a transform, a clip node and a shadow
 * holder. TextRun refers to one as its font. Every setter stores its value as given, with no
 * validation.
 */
package com.belvovio.viewer.internal.drawing.nodes;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

public final class ParagraphFormat extends BaseElement {
	private ColorValue brush;
	private int width;
	private int height;
	private int left;
	/**
	 * Opacity is stored as a raw float, and no clamp to any range is applied when it is set.
	 */
	private float opacity;
	private int top;
	private int offset;
	private float spacing;
	private FloatSeries border;
	/**
	 * The count is stored as given; nothing here ties it to the length of the border series.
	 */
	private int count;
	private TransformValues transform;
	private TransformNode clip;
	/**
	 * The shadow is held through a BrushHolder, which in turn wraps a BrushRef.
	 */
	private BrushHolder shadow;

	public ColorValue getBrush() {
		return brush;
	}

	public void setBrush(ColorValue value) {
		brush = value;
	}


	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}


	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}


	public int getLeft() {
		return left;
	}

	public void setLeft(int value) {
		left = value;
	}


	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float value) {
		opacity = value;
	}


	public int getTop() {
		return top;
	}

	public void setTop(int value) {
		top = value;
	}


	public int getOffset() {
		return offset;
	}

	public void setOffset(int value) {
		offset = value;
	}


	public float getSpacing() {      return spacing;   }

	public void setSpacing(float value) {      spacing = value;   }


	public FloatSeries getBorder() {      return border;   }

	public void setBorder(FloatSeries value) {      border = value;   }


	public int getCount() {      return count;   }

	public void setCount(int value) {      count = value;   }


	public TransformValues getTransform() {      return transform;   }

	public void setTransform(TransformValues value) {      transform = value;   }


	public TransformNode getClip() {      return clip;   }

	public void setClip(TransformNode value) {      clip = value;   }


	public BrushHolder getShadow() {      return shadow;   }

	public void setShadow(BrushHolder value) {      shadow = value;   }
}
