/*
 * Parses either one rotation value or a pair of values from its escape sequence, as chosen by the
 * constructor flag, and sets rotation on the composer. In pair mode both numbers go to
 * setRotation, the second one last.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pageattributes;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageRotation extends TextCommand
{
	public static final String PREFIX = "&aP";
	public static final String FORMAT_TEMPLATE = "&a#P";

	/**
	 * Matches the whole sequence: up to three digits, a lowercase 'p', up to three more digits and
	 * a final 'P'. Either number may be empty.
	 */
	public static final Pattern PATTERN = Pattern.compile("&a([0-9]?[0-9]?[0-9]?)p([0-9]?[0-9]?[0-9]?)P");

	private int rotation;

	/**
	 * Fixed at construction. The no-argument constructor leaves it false, which selects
	 * single-value parsing.
	 */
	private boolean parsePair;

	/**
	 * Stays -1 until a pair sequence is matched.
	 */
	private int secondValue = -1;

	public PageRotation()
	{
	}

	public PageRotation(boolean parsePair)
	{
		this.parsePair = parsePair;
	}

	@Override
	public int measureString(String escapeSequence)
	{
		if (parsePair)
		{
			Matcher matcher = PATTERN.matcher(escapeSequence);
			// A sequence that does not match leaves rotation and secondValue unchanged.
			if (!matcher.matches())
				return 0;
			rotation = parseNumber(matcher.group(1));
			if (matcher.groupCount() > 1)
			{
				secondValue = parseNumber(matcher.group(2));
			}
		}
		else
		{
			rotation = parseNumber(escapeSequence.substring(2, escapeSequence.length() - 1));
		}

		return 0;
	}

	private int parseNumber(String group)
	{
		int result = -1;
		// An empty group counts as 0, so in pair mode "&apP" yields 0 and 0, and in single mode
		// "&aP" yields 0.
		if (group.length() == 0)
			result = 0;
		else
			result = Integer.parseInt(group);
		return result;
	}

	@Override
	public void compose(PclComposer composer)
	{
		// Only multiples of 90 are applied: 0 and 270 pass, 45 is skipped.
		if (rotation % 90 == 0)
		{
			composer.setRotation(rotation);
		}

		if (parsePair)
		{
			// For "&a90p180P" the composer gets 90 and then 180. The second value skips the
			// multiple-of-90 check.
			if (secondValue != -1)
			{
				composer.setRotation(secondValue);
			}
		}
	}

	@Override
	public String toString()
	{
		if (parsePair)
		{
			String param = String.valueOf(rotation) + "p" + String.valueOf(secondValue);

			return escapeTag + FORMAT_TEMPLATE.replace("#", param);
		}
		else
		{
			String param = String.valueOf(rotation);

			return escapeTag + FORMAT_TEMPLATE.replace("#", param);
		}
	}

	@Override
	public String getName()
	{
		return PREFIX;
	}


	public int getRotation()
	{
		return rotation;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}
}
