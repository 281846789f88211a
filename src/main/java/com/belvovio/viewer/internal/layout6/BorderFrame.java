/*
 * Draws a rectangular outline inside an element's content group and keeps it above the other
 * content. The constructor works out the rectangle from the element's getRotation() and
 * getScale(), less fixed insets. Only when visible does it build a TextNode holding a closed
 * PathNode and add it to the content. refresh moves that node back to the end of the child list,
 * and resize rebuilds the path for new integer dimensions.
 */
package com.belvovio.viewer.internal.layout6;

final class BorderFrame extends com.belvovio.viewer.internal.shapes4.Node2 {
	private com.belvovio.viewer.internal.shapes4.TextNode border;
	private int top;
	private final int left;
	private final com.belvovio.viewer.internal.shapes4.StyledGroup content;
	private final com.belvovio.viewer.internal.paint4.Pen pen = new com.belvovio.viewer.internal.paint4.Pen(
			com.belvovio.viewer.internal.paint4.OperandFlags.DEFAULT_PEN, 1.0F);
	private int right;
	private final int margin;
	private final boolean visible;

	public BorderFrame(final ElementBase element,
			boolean visible) {
		// The element's content must already be set when this runs, since the border is added to
		// that group.
		this.content = element.getContent();
		this.margin = 15;
		this.left = 10;
		this.right = com.belvovio.viewer.internal.engine.render.layout6.base.extensions.ObjectExtensions
				.toInt(element.getRotation() - this.left, 13);
		this.top = com.belvovio.viewer.internal.engine.render.layout6.base.extensions.ObjectExtensions
				.toInt(element.getScale() - this.margin, 13);
		this.visible = visible;
		// When not visible no border node exists, so refresh does nothing and resize must not be
		// called.
		if (this.visible)
			this.buildBorder();
	}

	@Override
	public void accept(
			final com.belvovio.viewer.internal.shapes4.NodeVisitor visitor) {
	}

	private void buildBorder() {
		this.border = new com.belvovio.viewer.internal.shapes4.TextNode();
		com.belvovio.viewer.internal.shapes4.PathNode path =
				new com.belvovio.viewer.internal.shapes4.PathNode();
		// Corners go clockwise from (left, margin) to (right, margin), (right, top) and (left,
		// top); setClosed joins the last corner back to the first.
		path
				.appendPolyline(new com.belvovio.viewer.internal.drawing10.FloatPoint[] {
						new com.belvovio.viewer.internal.drawing10.FloatPoint(this.left, this.margin),
						new com.belvovio.viewer.internal.drawing10.FloatPoint(this.right, this.margin),
						new com.belvovio.viewer.internal.drawing10.FloatPoint(this.right, this.top),
						new com.belvovio.viewer.internal.drawing10.FloatPoint(this.left, this.top) });
		path.setClosed(true);
		this.border.addChild(path);
		this.border.setFont(this.pen);
		this.content.addChild(this.border);
	}

	public final void refresh() {
		// keeps the border as the topmost child
		if ((this.visible) && (this.content.getChildCount() > 0)) {
			com.belvovio.viewer.internal.shapes4.Node2 lastChild = this.content.getChild(this.content
					.getChildCount() - 1);
			// Children are reordered only when the border is not already last, so a repeated call
			// costs just one child lookup.
			if (!com.belvovio.viewer.internal.engine.render.layout6.base.arrays.ObjectHelper.referenceEquals(
					this.border, lastChild)) {
				this.content.removeChild(this.border);
				this.content.addChild(this.border);
			}
		}
	}

	public final int getTop() {
		return this.top;
	}

	public final int getLeft() {
		return this.left;
	}

	public final int getRight() {
		return this.right;
	}

	public final int getMargin() {
		return this.margin;
	}

	public final void resize(final int width,
			final int height) {
		com.belvovio.viewer.internal.shapes4.PathNode path =
				(com.belvovio.viewer.internal.shapes4.PathNode) this.border.getChild(0);
		// The path's single polyline child is dropped before the new one is appended, so the
		// border never holds two outlines.
		path.removeChild(path.getChild(0));
		// For a width of 200 and a height of 100 the rectangle runs from (10, 15) to (190, 85).
		this.right = (width - this.left);
		this.top = (height - this.margin);
		path
				.appendPolyline(new com.belvovio.viewer.internal.drawing10.FloatPoint[] {
						new com.belvovio.viewer.internal.drawing10.FloatPoint(this.left, this.margin),
						new com.belvovio.viewer.internal.drawing10.FloatPoint(this.right, this.margin),
						new com.belvovio.viewer.internal.drawing10.FloatPoint(this.right, this.top),
						new com.belvovio.viewer.internal.drawing10.FloatPoint(this.left, this.top) });
	}
}
