/*
 * Holds a four-point quadrilateral and a fill color as a drawing-tree node, and hands itself to a
 * visitor's visitMarkup when the tree is walked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public class ColoredQuad extends Node2 {

	private Quad path;

	private Color2 fillColor = Color2.BLACK;

	public ColoredQuad(Quad path, Color2 fillColor) {
		this.path = path;
		this.fillColor = fillColor;
	}

	/**
	 * Only the first four points are read, so a shorter array throws
	 * ArrayIndexOutOfBoundsException and any extra entries are ignored.
	 */
	public ColoredQuad(PointF2[] points, Color2 fillColor) {
		this(
				new Quad(
						points[0],
						points[1],
						points[2],
						points[3]
					),
				fillColor);
	}

	/**
	 * Builds a flat quad with all four corners at the origin, filled black.
	 */
	public ColoredQuad() {
		this(new PointF2[] {
				new PointF2(),
				new PointF2(),
				new PointF2(),
				new PointF2()
		}, Color2.BLACK);
	}

	public Quad getPath() {
		return path;
	}
	
	public void setPath(Quad path) {
		this.path = path;
	}

	public Color2 getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color2 fillColor) {
		this.fillColor = fillColor;
	}

	@Override
	public void accept(AnnotationVisitor visitor) {
		visitor.visitMarkup(this);
	}

	@Override
	public Node2 deepClone(RuntimeType evaluationContext) {
		return this;
	}
}
