/*
 * Holds mutable paragraph settings with fixed defaults; copy duplicates them and isModified
 * reports whether any setting has left its default. Every field is a primitive or a String, so the
 * clone behind copy shares no mutable state with the original. Only the alignment and outlineLevel
 * setters validate, rejecting -1, and setStyleName ignores values without text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ParagraphFormat7 implements Cloneable
{
	private int leftIndent = 0;
	private int rightIndent = 0;
	/**
	 * Non-zero defaults live in these initializers and are repeated in isModified; changing one
	 * without the other makes a fresh instance report itself modified.
	 */
	private int lineRule = 1;
	private boolean keepLines = true;
	private int alignment = 0;
	private int firstLineIndent;
	private int hangingIndent;
	private int spacingBefore;
	private int spacingAfter;
	private String styleName = "";
	private int outlineLevel = 1;
	private int tabCount;
	private int keepNext;
	private boolean pageBreakBefore;
	private int lineSpacing = 1440;
	private boolean widowControl;

	final ParagraphFormat7 copy()
	{
		return (ParagraphFormat7) memberwiseClone();
	}

	/// <summary>
	/// Checks whether any property differs from its default value.
	/// </summary>
	final boolean isModified()
	{
		// Every field needs a term comparing it with its initializer, or changes to it go
		// unnoticed; for example, setLineSpacing(1440) keeps this false while 1439 makes it true.
		if (leftIndent != 0 || rightIndent != 0 || lineRule != 1
				|| !keepLines || alignment != 0 || firstLineIndent != 0
				|| hangingIndent != 0 || spacingBefore != 0 || spacingAfter != 0
				|| !"".equals(styleName)
				|| outlineLevel != 1 || tabCount != 0 || keepNext != 0
				|| pageBreakBefore || lineSpacing != 1440 || widowControl)
		{
			return true;
		} else
		{
			return false;
		}
	}

	final int getLeftIndent()
	{
		return leftIndent;
	}

	final void setLeftIndent(int value)
	{
		leftIndent = value;
	}

	final int getRightIndent()
	{
		return rightIndent;
	}

	final void setRightIndent(int value)
	{
		rightIndent = value;
	}

	final int getLineRule()
	{
		return lineRule;
	}

	final void setLineRule(int value)
	{
		lineRule = value;
	}

	final boolean isKeepLines()
	{
		return keepLines;
	}

	final void setKeepLines(boolean value)
	{
		keepLines = value;
	}

	final int getFirstLineIndent()
	{
		return firstLineIndent;
	}

	final void setFirstLineIndent(int value)
	{
		firstLineIndent = value;
	}

	final int getHangingIndent()
	{
		return hangingIndent;
	}

	final void setHangingIndent(int value)
	{
		hangingIndent = value;
	}

	final int getAlignment()
	{
		return alignment;
	}

	final void setAlignment(int value)
	{
		// Only -1 is refused; any other value, negative or out of range, is stored as given.
		if (value == -1)
		{
			throw new IllegalArgumentException("This enum value is not allowed.");
		}

		alignment = value;
	}

	final int getSpacingBefore()
	{
		return spacingBefore;
	}

	final void setSpacingBefore(int value)
	{
		spacingBefore = value;
	}

	final int getSpacingAfter()
	{
		return spacingAfter;
	}

	final void setSpacingAfter(int value)
	{
		spacingAfter = value;
	}

	final String getStyleName()
	{
		return styleName;
	}

	final void setStyleName(String value)
	{
		// A value without text leaves the current name in place, so this setter cannot reset
		// styleName to the empty default.
		if (StringUtils.hasText(value))
		{
			styleName = value;
		}
	}

	final int getOutlineLevel()
	{
		return outlineLevel;
	}

	final void setOutlineLevel(int value)
	{
		if (value == -1)
		{
			throw new IllegalArgumentException(
					"This enum value is not allowed.");
		}

		outlineLevel = value;
	}

	final int getTabCount()
	{
		return tabCount;
	}

	final void setTabCount(int value)
	{
		tabCount = value;
	}

	final int getKeepNext()
	{
		return keepNext;
	}

	final void setKeepNext(int value)
	{
		keepNext = value;
	}

	final boolean isPageBreakBefore()
	{
		return pageBreakBefore;
	}

	final void setPageBreakBefore(boolean value)
	{
		pageBreakBefore = value;
	}

	final int getLineSpacing()
	{
		return lineSpacing;
	}

	final void setLineSpacing(int value)
	{
		lineSpacing = value;
	}

	final boolean isWidowControl()
	{
		return widowControl;
	}

	final void setWidowControl(boolean value)
	{
		widowControl = value;
	}

	/**
	 * The class implements Cloneable, so clone is not expected to throw; the catch only converts
	 * the checked exception.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return clone();
		} catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
