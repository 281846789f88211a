/*
 * Element node that reports node type 15; accept passes the visitor's result for this node through
 * checkNode, and construction is handed unchanged to the base class.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

class ElementNode extends AbstractStyledElement {
	ElementNode(DocumentModel e, int prefixId, String name, String qualifiedName, FixedDecimal pi, int ts) {
		super(e, prefixId, name, qualifiedName, pi, ts);
	}

	@Override
	public int getNodeType() {
		return 15;
	}

	@Override
	public boolean accept(NodeVisitor3 visitor) throws Exception {
		return checkNode(visitor.visit(this));
	}

}
