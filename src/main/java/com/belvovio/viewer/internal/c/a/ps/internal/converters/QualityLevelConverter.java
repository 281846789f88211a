/*
 * Converts the five-step scale "x-low", "low", "medium", "high" and "x-high" to QualityLevel
 * constants and back. tryParse finds the lower-cased text's index in a static table and writes the
 * constant for it into result[0]. format picks the text from getValue().
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.engine.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.engine.core.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.engine.core.ps.internal.styles.QualityLevel;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class QualityLevelConverter extends AbstractKeywordConverter<QualityLevel>
{
	/**
	 * Listed from lowest to highest. tryParse's case numbers depend on this order, with index 3
	 * being "high" and mapping to HIGH.
	 */
	private static final FunctionNameTable keywords = new FunctionNameTable(
			"x-low",
			"low",
			"medium",
			"high",
			"x-high"
	);

	@Override
	public boolean tryParse(String source, QualityLevel[] result)
	{
		// An unmatched word returns false and does not write result[0].
		switch (keywords.indexOf(StringFormatter.toLower(source)))
		{
			case 0:
				result[0] = QualityLevel.X_LOW;
				return true;

			case 1:
				result[0] = QualityLevel.LOW;
				return true;

			case 2:
				result[0] = QualityLevel.MEDIUM;
				return true;

			case 3:
				result[0] = QualityLevel.HIGH;
				return true;

			case 4:
				result[0] = QualityLevel.X_HIGH;
				return true;

			default:
				return false;
		}
	}

	@Override
	public String format(QualityLevel value)
	{
		// A number outside 0 to 4 throws ArgumentException. A null value throws
		// NullPointerException at getValue().
		switch (value.getValue())
		{
			case 0:
			{
				return "x-low";
			}

			case 1:
			{
				return "low";
			}

			case 2:
			{
				return "medium";
			}

			case 3:
			{
				return "high";
			}

			case 4:
			{
				return "x-high";
			}

			default:
				throw new ArgumentException("value");
		}
	}
}
