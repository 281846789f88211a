/*
 * Tests content against two settable patterns and reports 2 when either matches, else 0. getParent
 * returns a copy of the rule made through super.clone, and a clone failure is rethrown as
 * IllegalStateException.
 */
package com.belvovio.viewer.internal.layout7;

final class DualPatternRule extends MimeTypeMatcher implements Cloneable
{
	private String firstPattern;
	private String secondPattern;

	@Override
	public final int indexOfMatch(String content)
	{
		// Either pattern is enough; the second is checked only when the first does not match.
		if (equalsIfPresent(content, firstPattern))
		{
			return 2;
		}
		if (equalsIfPresent(content, secondPattern))
		{
			return 2;
		}

		return 0;
	}

	@Override
	final MimeTypeMatcher getParent()
	{
		return (MimeTypeMatcher)memberwiseClone();
	}

	public final void setFirstPattern(String value)
	{
		firstPattern = value;
	}

	public final void setSecondPattern(String value)
	{
		secondPattern = value;
	}

	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new java.lang.IllegalStateException(e);
		}
	}
}
