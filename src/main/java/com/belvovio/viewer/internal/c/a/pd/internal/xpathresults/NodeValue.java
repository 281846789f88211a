/*
 * Keeps the first node of a node-iterator result for getNode; any other result kind throws the DOM
 * type error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpathresults;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.html.dom.xpath.NodeNavigator;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NodeIterator;

public class NodeValue extends AttributeValue {
	@Override
	public Node getNode() { return node; }

	private Node node;

	public NodeValue(Object value, int result) {
		switch (result) {
			case 3: {
				NodeIterator reader = TypeHelper.castAs(value, NodeIterator.class);

				if (reader != null) {
					// A null reader leaves node null; the moveNext result is not checked before
					// current() is read.
					reader.moveNext();
					node = ((NodeNavigator) reader.current()).getCurrentNode();
				}

				break;
			}
			default:
				throw DomExceptions.typeErrorAlias();
		}
	}
}
