/*
 * Collects every node that a node-iterator result yields, in iteration order, into the list
 * returned by getNodes; any other result kind throws the DOM type error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpathresults;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.html.dom.xpath.NodeNavigator;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NodeIterator;

public class NodeListValue extends AttributeValue {
	@Override
	public GenericList<Node> getNodes() { return nodes; }

	private final GenericList<Node> nodes;

	public NodeListValue(Object value, int result) {
		switch (result) {
			case 3: {
				// The list is created before the reader check, so a null reader gives an empty
				// list rather than null; nodes can stay final because the default case throws.
				nodes = new GenericList<Node>();

				NodeIterator reader = TypeHelper.castAs(value, NodeIterator.class);
				if (reader != null) {
					while (reader.moveNext())
						nodes.addItem(((NodeNavigator) reader.current()).getCurrentNode());
				}

				break;
			}
			default:
				throw DomExceptions.typeErrorAlias();
		}
	}
}
