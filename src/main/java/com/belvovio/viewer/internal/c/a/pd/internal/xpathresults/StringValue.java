/*
 * Converts a result of kind 0 to 3 into the text returned by getString; any other kind throws the
 * DOM type error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpathresults;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.html.dom.xpath.NodeNavigator;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NodeIterator;

public class StringValue extends AttributeValue {
	@Override
	public String getString() { return text; }

	private String text;

	public StringValue(Object value, int result) {
		switch (result) {
			case 0:
				// Formats with the invariant culture, so the number text does not depend on the
				// default locale.
				text = DoubleHelper.toString(TypeHelper.unbox(value, double.class).doubleValue(),
						CultureInfo2.getInvariantCulture());
				break;
			case 1:
				// Keeps the string as is, null included.
				text = (String) value;
				break;
			case 2:
				// Lowercased, so the text comes out as "true" or "false" whatever casing
				// BooleanUtil.toString produces.
				text = StringHelper.toLower(BooleanUtil.toString(TypeHelper.unbox(value, boolean.class)
						.booleanValue()));
				break;
			case 3: {
				NodeIterator reader = TypeHelper.castAs(value, NodeIterator.class);

				if (reader != null) {
					// Only the first node's text content is kept, and a null reader leaves text
					// null.
					reader.moveNext();
					text = ((NodeNavigator) reader.current()).getCurrentNode().getTextContent();
				}

				break;
			}
			default:
				throw DomExceptions.typeErrorAlias();
		}
	}
}
