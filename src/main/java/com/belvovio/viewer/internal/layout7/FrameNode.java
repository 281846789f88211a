/*
 * Frame node of type 37 that keeps a top and a bottom border entry and an optional
 * StructuredDocumentTag style. Its range start, end and reset accessors all throw
 * UnsupportedOperationException, and accept returns true without calling the visitor. The style is
 * read through getShapeStyle, which binds it to this node's document first, and cloneNode relies
 * on that when it gives the copy its own style.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Frame node; its range start and end accessors are not supported.
 */
class FrameNode extends Node2
	implements IndentPair {

	@Override
	public int getNodeType() {
		return 37;
	}

	@Override
	public boolean accept(NodeVisitor3 visitor) {
		return true;
	}

	@Override
	public IndexedClone getStart() {
		throw new UnsupportedOperationException("Should not be called.");
	}

	@Override
	public void setStart(IndexedClone value) {
		throw new UnsupportedOperationException("Should not be called.");
	}

	@Override
	public IndexedClone getEnd() {
		throw new UnsupportedOperationException("Should not be called.");
	}

	@Override
	public void setEnd(IndexedClone value) {
		throw new UnsupportedOperationException("Should not be called.");
	}

	@Override
	public void reset() {
		throw new UnsupportedOperationException("Should not be called.");
	}

	private CloneableEntry topBorder;
	private CloneableEntry bottomBorder;

	@Override
	public CloneableEntry getTopBorder() {
		return this.topBorder;
	}

	@Override
	public void setTopBorder(CloneableEntry value) {
		this.topBorder = value;
	}

	@Override
	public CloneableEntry getBottomBorder() {
		return this.bottomBorder;
	}

	@Override
	public void setBottomBorder(CloneableEntry value) {
		this.bottomBorder = value;
	}

	private StructuredDocumentTag style;

	final StructuredDocumentTag getShapeStyle() {
		// Rebinding on each read makes a style that came from elsewhere, such as a cloned one,
		// report this node's current document.
		if (this.style != null) {
			this.style.setDocumentOwner(getDocument());
		}
		return this.style;
	}

	@Override
	final Node2 cloneNode(boolean cloneChildren, CopyContext context) {
		// When a style is set, the copy gets its own cloned style, then takes the source style's
		// id so both share it.
		FrameNode c = (FrameNode) super.cloneNode(cloneChildren, context);
		if (getShapeStyle() != null) {
			c.style = (StructuredDocumentTag) getShapeStyle().cloneNode(cloneChildren, context);
			c.getShapeStyle().setId(getShapeStyle().getId());
		}

		return c;
	}

}
