/*
 * A group whose first child is an outline node, drawn with a given pen around a rectangle; it
 * keeps its own bounds for getOrigin and getExtent. copy builds a new group with the same
 * rectangle and pen, carries over the outline's paint, and copies the figure and text children.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.paint4.Operand;

final class CloneableGroup extends
		com.belvovio.viewer.internal.shapes4.StyledGroup {
	private final com.belvovio.viewer.internal.shapes4.TextNode outline;
	private com.belvovio.viewer.internal.paint4.Pen pen;
	private final com.belvovio.viewer.internal.drawing10.FloatRectangle bounds = new com.belvovio.viewer.internal.drawing10.FloatRectangle();

	public CloneableGroup(
			final com.belvovio.viewer.internal.drawing10.FloatRectangle rectangle,
			final com.belvovio.viewer.internal.paint4.Pen pen) {
		this.pen = pen;
		this.outline = new com.belvovio.viewer.internal.shapes4.TextNode(this.pen);
		// The stored bounds are filled from the rectangle, so getOrigin and getExtent report the
		// rectangle given here.
		rectangle.copyTo(this.bounds);
		this.outline.addChild(com.belvovio.viewer.internal.shapes4.PathNode.fromBounds(rectangle
				.copy()));
		this.addChild(this.outline);
	}

	public final CloneableGroup copy() {
		CloneableGroup result = new CloneableGroup(
				this.bounds.copy(), this.pen);
		// The paint is carried over only when set; otherwise the new outline keeps its default.
		if (this.outline.getPaint() != null)
			result.applyStyle(this.outline.getPaint());
		// Children are copied by type, and those that coerce to neither Figure nor TextRun are not
		// copied; the new group already has an outline from its constructor.
		for (int i = 0; i < this.getChildCount(); i++) {
			com.belvovio.viewer.internal.shapes4.Figure figure =
					com.belvovio.viewer.internal.engine.render.layout6.base.extensions.ObjectExtensions.coerce(
							this.getChild(i),
							com.belvovio.viewer.internal.shapes4.Figure.class);
			if (figure != null) {
				// Origin and size are copied, while data, fill and stroke are passed to the new
				// figure as their getters return them.
				result.addChild(new com.belvovio.viewer.internal.shapes4.Figure(figure
						.getOrigin().copy(), figure.getSize().copy(),
						figure.getData(), figure.getFill(),
						figure.getStroke()));
				continue;
			}
			com.belvovio.viewer.internal.shapes4.TextRun textRun =
					com.belvovio.viewer.internal.engine.render.layout6.base.extensions.ObjectExtensions.coerce(
							this.getChild(i), com.belvovio.viewer.internal.shapes4.TextRun.class);
			if (textRun != null)
				result.addChild(textRun.copy());
		}
		return result;
	}

	public final com.belvovio.viewer.internal.drawing10.FloatPoint getOrigin() {
		return this.bounds.getLocation();
	}
	
	public final com.belvovio.viewer.internal.drawing10.FloatSize getExtent() {
		return this.bounds.getSize();
	}

	final void applyStyle(Operand operand) {
		this.outline.setPaint(operand);
	}
}
