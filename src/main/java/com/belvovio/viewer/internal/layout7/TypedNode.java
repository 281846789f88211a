/*
 * Node with type code 16 that accepts a visitor by calling its visitNode and passing the result
 * through matchesResult.
 */
package com.belvovio.viewer.internal.layout7;

class TypedNode extends ShapeNode6 {
	TypedNode(DocumentModel document, int offset, int length) {
		super(document, offset, length);
	}

	@Override
	public boolean accept(NodeVisitor3 visitor) throws Exception {
		return matchesResult(visitor.visitNode(this));
	}

	@Override
	public int getNodeType() {
		return 16;
	}
}
