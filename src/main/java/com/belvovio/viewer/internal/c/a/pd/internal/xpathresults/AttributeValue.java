/*
 * Wraps an evaluation result in a holder for one value kind: create picks the holder class from
 * valueType, and the holder's constructor converts the raw value according to result. Any getter
 * that the holder does not override throws the DOM type error, so callers must ask for the kind
 * they requested.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpathresults;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NodeIterator;

public abstract class AttributeValue {
	public static AttributeValue create(Object value, int valueType, int result, Document2 doc) {
		// picks the holder matching the requested value kind
		switch (valueType) {
			case 1:
				return new DoubleValue(value, result);

			case 2:
				return new StringValue(value, result);

			case 3:
				return new BooleanValue(value, result);
				
			// Types 4 and 5 both build the context holder, the only one that receives doc.
			case 4:
			case 5:
				return new ContextValue(value, result, doc);

			case 6:
			case 7:
				return new NodeListValue(value, result);

			case 8:
			case 9:
				return new NodeValue(value, result);

			// An unknown valueType returns null instead of throwing, so callers must check for
			// null.
			default:
				return null;
		}
	}

	public double getDouble() {
		throw DomExceptions.typeErrorAlias();
	}

	public String getString() {
		throw DomExceptions.typeErrorAlias();
	}

	public boolean getBoolean() {
		throw DomExceptions.typeErrorAlias();
	}

	public NodeIterator getReader() {
		throw DomExceptions.typeErrorAlias();
	}

	public GenericList<Node> getNodes() {
		throw DomExceptions.typeErrorAlias();
	}

	public Node getNode() {
		throw DomExceptions.typeErrorAlias();
	}
}
