/*
 * A path command record that carries a transform rectangle, non-null fill and line colours, a
 * weight, an order value and an optional owning PathShape.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.ArrayList;

public class PathCommand extends ShadingBase {

	private double weight;
	private long order;
	private PdfColor lineStyle;
	private boolean hidden;
	private boolean filled = false;
	private boolean stroked = false;
	/**
	 * An untyped list, empty by default, whose contents come only from callers through
	 * getChildren.
	 */
	private ArrayList children = new ArrayList();
	private com.belvovio.viewer.internal.drawing.style.RectangleF2 transform = com.belvovio.viewer.internal.drawing.style.RectangleF2.empty();
	private PdfColor fillStyle;
	/**
	 * Set only by the four-argument constructor; the three-argument constructor leaves it null.
	 */
	private PathShape parentPath;

	public PathCommand(PathShape parentPath, com.belvovio.viewer.internal.drawing.style.RectangleF2 transform, PdfColor fillStyle, PdfColor lineStyle) {
		super(3);
		this.parentPath = parentPath;
		// The styles go through the setters, so a null fill or line colour makes construction
		// throw IllegalArgumentException.
		setTransform(transform);
		setFillStyle(fillStyle);
		setLineStyle(lineStyle);
	}

	public PathCommand(com.belvovio.viewer.internal.drawing.style.RectangleF2 transform, PdfColor fillStyle, PdfColor lineStyle) {
		super(3);

		setTransform(transform);
		setFillStyle(fillStyle);
		setLineStyle(lineStyle);
	}

	public com.belvovio.viewer.internal.drawing.style.RectangleF2 getTransform() {
		return transform;
	}

	
	/**
	 * Unlike the colour setters, this accepts null.
	 */
	public void setTransform(com.belvovio.viewer.internal.drawing.style.RectangleF2 value) {
		transform = value;
	}

	public PdfColor getFillStyle() {
		return fillStyle;
	}

	/**
	 * Rejects null, so getFillStyle never returns null once the object is constructed.
	 */
	public void setFillStyle(PdfColor value) {
		if (value == null) {
			throw new IllegalArgumentException("value");
		}
		fillStyle = value;
	}

	public PdfColor getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(PdfColor value) {
		if (value == null) {
			throw new IllegalArgumentException("value");
		}
		lineStyle = value;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isFilled() {
		return filled;
	}

	public boolean isStroked() {
		return stroked;
	}

	/**
	 * Returns the live list, so callers that add or remove items change this command directly.
	 */
	public ArrayList getChildren() {
		return children;
	}

	public PathShape getParentPath() {
		return parentPath;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double value) {
		weight = value;
	}

	public long getOrder() {
		return order;
	}

	public void setOrder(long value) {
		order = value;
	}
}
