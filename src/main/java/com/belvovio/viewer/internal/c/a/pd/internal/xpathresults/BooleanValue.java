/*
 * Converts a result of kind 0 to 3 (double, string, boolean, node iterator) into a boolean, fixed
 * by the constructor and read through getBoolean.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpathresults;

import com.belvovio.viewer.internal.html.dom.xpath.NodeNavigator;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NodeIterator;

public class BooleanValue extends AttributeValue {
	@Override
	public boolean getBoolean() { return flag; }

	private boolean flag;

	public BooleanValue(Object value, int result) {
		boolean rslt;
		switch (result) {
			case 0: {
				double num = TypeHelper.unbox(value, double.class).doubleValue();

				// True only for a nonzero, non-NaN number: 0.5 gives true, while 0 and NaN give
				// false.
				if (num != 0 && !DoubleHelper.isNaN(num))
					flag = true;

				break;
			}
			case 1:
				// Any non-empty string is true, so "false" also gives true.
				if (((String) value).length() != 0)
					flag = true;

				break;
			case 2:
				flag = TypeHelper.unbox(value, boolean.class).booleanValue();
				break;
			case 3: {
				NodeIterator reader = TypeHelper.castAs(value, NodeIterator.class);

				if (reader != null) {
					// An empty iterator leaves flag false, and so does a null reader.
					if (!reader.moveNext())
						break;

					String temp = ((NodeNavigator) reader.current()).getCurrentNode().getTextContent();

					// single-element array serves as an out parameter
					{
						boolean[] tempOut = {flag};
						rslt = !BooleanUtil.tryParse(temp, tempOut);
						flag = tempOut[0];
					}
					
					// If the first node's text doesn't parse as a boolean, any non-null text
					// counts as true, so "yes" gives true.
					if (rslt)
						flag = temp != null;
				}
				break;
			}
			default:
				throw DomExceptions.typeErrorAlias();
		}
	}
}
