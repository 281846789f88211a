package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class ParagraphInfo extends PropertyHolder implements Cloneable
{
	private int kind = KIND_RAW_TEXT;
	private DrawingState numbering;
	private String cachedText;
	private String rawText;
	private RunCollection runs;
	private NamedCounter2 borders;

	private static final int KIND_RAW_TEXT = 0;
	private static final int KIND_RUN_COLLECTION = 1;

	/**
	 * clone() is shallow, so numbering, runs, borders and the property map are copied to keep the
	 * copy from sharing mutable state.
	 */
	final ParagraphInfo deepCopy()
	{
		ParagraphInfo copy = (ParagraphInfo)memberwiseClone();
		if (numbering != null)
		{
			copy.numbering = numbering.copyState();
		}
		if (runs != null)
		{
			copy.runs = runs.copy();
		}
		if (borders != null)
		{
			copy.borders = borders.copy();
		}
		copy.setItems(getMapCopy());

		return copy;
	}

	final String getText()
	{
		// Runs, when set, win over the raw or numbered text.
		if (runs != null)
		{
			StringBuilder sb = new StringBuilder();
			for (Run run : runs.getItems())
			{
				ArchiveUtil.format(sb, run.getText());
			}

			return sb.toString();
		}

		return buildText();
	}

	final float getSize()
	{
		// NaN means there is no first run or its font has no explicit size.
		float size = Float.NaN;
		if (getFirstRun() != null && getFirstRun().getFont().isSized())
		{
			size = (float)getFirstRun().getFont().getSizeValue().getMeasure().getValue();
		}

		return size;
	}

	final int getKind()
	{
		return kind;
	}
	final DrawingState getNumbering()
	{
		return numbering;
	}

	final void setNumbering(DrawingState state)
	{
		numbering = state;
	}

	/**
	 * With numbering set and no cached text, the non-null attribute values are joined with single
	 * spaces, the trailing space is trimmed, and the result becomes the cached text.
	 */
	final String buildText()
	{
		if (StringUtils.isEmpty(cachedText) && numbering != null)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < numbering.getAttributes().getCount(); i++)
			{
				ComparableValue value;
				if ((value = numbering.getAttributes().getItem(i)) != null)
				{
					ArchiveUtil.format(sb, value.getStringValue());
					ArchiveUtil.format(sb, " ");
				}
			}

			cachedText = StringUtil.trimEnd(sb.toString());
		}

		return cachedText;
	}

	/**
	 * Clears numbering and caches s, so buildText returns s unchanged; numbered text is built only
	 * while the cached text is empty.
	 */
	final void setRawText(String s)
	{
		kind = KIND_RAW_TEXT;
		rawText = s;
		cachedText = s;
		numbering = null;
	}

	final String getRawText()
	{
		return rawText;
	}

	final RunCollection getRuns()
	{
		return runs;
	}

	final void setRuns(RunCollection items)
	{
		kind = KIND_RUN_COLLECTION;
		runs = items;
	}

	final NamedCounter2 getBorders()
	{
		return borders;
	}

	/**
	 * A non-null value switches the kind back to raw text; null leaves the kind as it was.
	 */
	final void setBorders(NamedCounter2 value)
	{
		borders = value;
		if (borders != null)
		{
			kind = KIND_RAW_TEXT;
		}
	}

	final boolean hasSpecialFirst()
	{
		if (getFirstRun() != null && getFirstRun().getFont().isSized())
		{
			return true;
		}

		return false;
	}

	final Run getFirstRun()
	{
		// Null when there are no runs, the list is empty or its first item is null.
		return runs != null && runs.getItems().size() > 0 && runs.getItems().get(0) != null
			? (Run)runs.getItems().get(0)
			: null;
	}

	/**
	 Creates a new object that is a copy of the current instance.
	 @return A new object that is a copy of this instance.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The class is Cloneable, so this is not expected and is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
