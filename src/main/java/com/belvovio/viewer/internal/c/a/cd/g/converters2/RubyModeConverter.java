package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.rendering.html.css.constants.RubyMode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/**
 *  Provides conversion keywords to and from a <see cref="T:RubyMode" />.
 */
class RubyModeConverter extends KeywordConverter
{

	/// <summary>
	/// The keywords.
	/// </summary>
	private static final StringIndexMap keywords = new StringIndexMap("exclude-ruby", "include-ruby");

	/// <summary>
	/// Gets the associated keyword with a value.
	/// </summary>
	/// <param name="value">The value to convert.</param>
	/// <returns>The keyword; an unknown value throws.</returns>
	public String toKeyword(RubyMode value)
	{
		// Only codes 0 and 1 are accepted, in the order of keywords. Any other code throws, and a
		// null value fails at getValue().
		switch (value.getValue())
		{
			case 0:
				return "exclude-ruby";

			case 1:
				return "include-ruby";

			default:
				throw new ArgumentException2("value");
		}
	}

	/// <summary>
	/// Parses the keyword to convert it to a value.
	/// </summary>
	/// <param name="keyword">The keyword.</param>
	/// <param name="value">The parsed value.</param>
	/// <returns>Always true; an unknown keyword throws.</returns>
	public boolean parse(String keyword, RubyMode[] value)
	{
		// Case labels are indexes into keywords, so swapping the two entries swaps the parsed
		// values. An unlisted keyword throws.
		switch (keywords.indexOf(Strings.normalize(keyword)))
		{
			case 0:
				// Only value[0] is written; an empty array throws.
				value[0] = RubyMode.ExcludeRuby;
				return true;

			case 1:
				value[0] = RubyMode.IncludeRuby;
				return true;

			default:
				throw new ArgumentException2("token");
		}
	}

	@Override
	public boolean parse(String keyword, BitFlags[] value)
	{
		// Needs a runtime RubyMode[] array, or the cast throws ClassCastException.
		return parse(keyword, (RubyMode[]) value);
	}

	@Override
	public String toKeyword(BitFlags value)
	{
		return toKeyword((RubyMode) value);
	}
}
