/*
 * Converts text to a finite double, and throws RenderState both when parsing fails and when the
 * parsed result is infinite or NaN.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.shapes3.exceptions.RenderState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.ParseContext;
import com.belvovio.viewer.internal.xml3.TextField;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class DoubleValueParser extends DoubleType
{

	@Override
	public Object parseDoubleValue(String val, KeywordSource stringRepresentationKind, ParseContext context)
	{
		double dv;
		try
		{
			dv = ValueConverter.parseDouble(val);
		}
		catch (RuntimeException e)
		{
			throw new RenderState(TextField.format("The value '{0}' is invalid according to its data type.", val), e);
		}
		// A string that parses to infinity or NaN gets past parseDouble but is still rejected
		// here; only finite numbers are returned.
		if (!DoubleHelper.isInfinity(dv) && !DoubleHelper.isNaN(dv))
			return dv;
		throw new RenderState("The value '{0}' is invalid according to its data type.", val);
	}

}
