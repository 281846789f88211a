/*
 * Converts a result of kind 0 to 3 into a double for getDouble; a case that assigns nothing leaves
 * the field's default 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xpathresults;

import com.belvovio.viewer.internal.html.dom.xpath.NodeNavigator;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NodeIterator;

public class DoubleValue extends AttributeValue {
	@Override
	public double getDouble() { return number; }

	private double number;

	public DoubleValue(Object value, int result) {
		switch (result) {
			case 0:
				number = TypeHelper.unbox(value, double.class).doubleValue();
				break;
			case 1:
				boolean rslt;
				// single-element array serves as an out parameter
				{
					double[] tempOut = {number};
					rslt = !DoubleHelper.tryParse((String) value, tempOut);
					number = tempOut[0];
				}
				
				// A failed parse gives NaN rather than the out value, so "abc" yields NaN.
				if (rslt)
					number = Double.NaN;
				
				break;
			case 2:
				// true gives 1, and false leaves the default 0.
				if (TypeHelper.unbox(value, boolean.class).booleanValue())
					number = 1;

				break;
			case 3: {
				NodeIterator reader = TypeHelper.castAs(value, NodeIterator.class);
				if (reader != null) {
					// The moveNext result is not checked before current() is read, and a null
					// reader leaves number at 0.
					reader.moveNext();

					String temp = ((NodeNavigator) reader.current()).getCurrentNode().getTextContent();

					{
						double[] tempOut = {number};
						// rslt is still in scope from case 1 because all cases share one switch
						// block; it is assigned here before being read.
						rslt = !DoubleHelper.tryParse(temp, tempOut);
						number = tempOut[0];
					}
					
					if (rslt)
						number = Double.NaN;
				}

				break;
			}
			default:
				throw DomExceptions.typeErrorAlias();
		}
	}
}
