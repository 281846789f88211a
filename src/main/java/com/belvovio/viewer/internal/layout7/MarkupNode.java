/*
 * A styled document node that reports node type 13. When visited, it passes itself to the
 * visitor's visitMarkupNode and lets continueVisiting turn that answer into the result of accept.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

class MarkupNode extends AbstractStyledElement {
	MarkupNode(DocumentModel document, int namespaceURI, String name, String nodeValue,
			FixedDecimal type, int addattr) {
		super(document, namespaceURI, name, nodeValue, type, addattr);
	}

	@Override
	public int getNodeType() {
		return 13;
	}

	@Override
	public boolean accept(NodeVisitor3 b) throws Exception {
		return continueVisiting(b.visitMarkupNode(this));
	}
}
