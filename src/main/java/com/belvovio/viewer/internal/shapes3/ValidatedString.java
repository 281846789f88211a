/*
 * Holds three forms of one string, original, validated and raw, plus optional font flags that
 * choose which form is shown. getDisplayString returns the original form only when the flags mark
 * a font as both bold and symbol, and the validated form otherwise. withFormat and copyNormalized
 * build new instances, and equality covers all four fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ValidatedString extends AbstractValueProvider
{
	private FontFlags options;
	public String originalString;
	public String rawString;
	public String validatedString;

	public ValidatedString()
	{
		this.options = null;
		this.originalString = null;
		this.rawString = null;
		this.validatedString = null;
	}

	/**
	 * Single-string constructors store the same text in all three forms.
	 */
	public ValidatedString(String rawString)
	{
		this.rawString = rawString;
		this.originalString = rawString;
		this.validatedString = rawString;
		this.options = null;
	}

	public ValidatedString(String rawString, FontFlags options)
	{
		this.rawString = rawString;
		this.originalString = rawString;
		this.validatedString = rawString;
		this.options = options;
	}

	/**
	 * Original and validated text must not be null; raw text and options may be.
	 */
	public ValidatedString(String originalString, String validatedString, String rawString, FontFlags options)
	{
		if (originalString == null)
		{
			throw new ArgumentNullException3("originalString");
		}

		if (validatedString == null)
		{
			throw new ArgumentNullException3("validatedString");
		}

		this.originalString = originalString;
		this.rawString = rawString;
		this.validatedString = validatedString;
		this.options = options;
	}

	public final String getDisplayString()
	{
		if (this.options == null)
		{
			return this.validatedString;
		}
		return this.options.isBoldFont() && this.options.isSymbolFont() ? this.originalString : this.validatedString;
	}

	public final ValidatedString copyNormalized()
	{
		// The strings pass through StringUtil.copyString, while the options object is shared with
		// the new instance.
		return new ValidatedString(StringUtil.copyString(this.originalString), StringUtil.copyString(this.validatedString), StringUtil.copyString(this.rawString), this.options);
	}

	public final ValidatedString withFormat(String format)
	{
		if (format == null)
		{
			return copyNormalized();
		}

		try
		{
			// format is taken as a culture name, and each of the three forms is formatted with
			// that culture.
			CultureInfo2 formatProvider = CultureInfo2.forName(format);
			return new ValidatedString(StringUtil.formatWith(this.originalString, formatProvider), StringUtil.formatWith(this.validatedString, formatProvider), StringUtil.formatWith(this.rawString, formatProvider), this.options);
		}
		catch (RuntimeException ex)
		{
			return copyNormalized();
		}
	}

	/**
	 * Copies field references only, so target shares the options object and the strings.
	 */
	public void copyTo(ValidatedString target)
	{
		target.options = this.options;
		target.originalString = this.originalString;
		target.rawString = this.rawString;
		target.validatedString = this.validatedString;
	}

	public ValidatedString copy()
	{
		ValidatedString tmp = new ValidatedString();
		copyTo(tmp);
		return tmp;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean valuesEqual(ValidatedString a)
	{
		// Compares the same four fields that hashCode combines.
		return 
			ObjectUtils.equalsValue(a.options, this.options) && 
			ObjectUtils.equalsValue(a.originalString, this.originalString) && 
			ObjectUtils.equalsValue(a.rawString, this.rawString) && 
			ObjectUtils.equalsValue(a.validatedString, this.validatedString);
	}

	@Override
	public int hashCode()
	{
		return HashUtil.hash(this.options, this.originalString, this.rawString, this.validatedString);
	}

	@Override
	public boolean equals(Object b)
	{
		if (ObjectUtils.referenceEquals(null, b))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, b))
		{
			return true;
		}

		if (!(b instanceof ValidatedString))
		{
			return false;
		}

		return valuesEqual((ValidatedString)b);
	}

	/**
	 * Clone and clone both return the shallow copy made by copy.
	 */
	@Override
	public Object Clone()
	{
		return this.copy();
	}
}
