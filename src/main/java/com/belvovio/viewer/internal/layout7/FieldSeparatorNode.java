package com.belvovio.viewer.internal.layout7;

/**
 * Represents a field separator that contain the information and methods that describe the separation.
 */
public class FieldSeparatorNode extends FieldPart {
	/**
	 * The associated bookmark.
	 */
	private OleEmbeddedObject bookmark;

	/**
	 * This constructor leaves the bookmark null, so getBookmark may return null.
	 */
	FieldSeparatorNode(DocumentModel model, AttributeMap attributes, int position) {
		super(model, '\u0014', attributes, position);
		this.bookmark = null;
	}

	FieldSeparatorNode(DocumentModel model, AttributeMap attributes, int position, OleEmbeddedObject bm) {
		super(model, '\u0014', attributes, position);
		this.bookmark = bm;
	}

	/**
	 * Returns the node type.
	 */
	@Override
	public int getNodeType() {
		// Type 23 is what FieldBeginNode.scanForEnd treats as a separator; it ends the scan when
		// found at depth 0.
		return 23;
	}

	final OleEmbeddedObject getBookmark() {
		return bookmark;
	}

	/**
	 * Accepts a visitor.
	 */
	@Override
	public boolean accept(NodeVisitor3 visitor) throws Exception {
		return handleVisitResult(visitor.visitFieldSeparator(this));
	}
}
