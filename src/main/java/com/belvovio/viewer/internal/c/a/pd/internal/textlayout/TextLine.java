/*
 * A Box that holds an ordered list of TextRun and CharRun children. appendRun and appendChar each
 * add a child, set its parent to this line, and lower the line's vertical offset to the smallest
 * non-negative width seen so far. getText concatenates the children's text in insertion order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlayout;

import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.TextFormatter;

public class TextLine extends Box
{
	public TextLine()
	{
	}

	public TextLine(int aAscent, int aDescent, int aLineGap)
	{
		super(aAscent, aDescent, aLineGap);
	}

	public void clearText()
	{
		children.clear();
	}

	public void appendText(String text, int alignedX)
	{
		appendRun(text, 0, null, null, null, alignedX);
	}

	/**
	 * For example, "ab" with width 5 gets widths {5,5}. A negative width yields null, so the run
	 * then has no widths at all.
	 */
	public void appendText(String text, int alignedX, int width)
	{
		appendRun(text, 0, null, this.createFilledArray(width, text.length()), null, alignedX);
	}

	public void appendRun(String text, int handleX, int[] positions, int[] widths, int[][] attrs,
			int alignedX)
	{
		// firstPos is -1 when widths is null or every entry is negative, and trimToIndex ignores
		// negatives, so the vertical offset then stays unchanged.
		int firstPos = minPositive(widths);
		TextRun run = new TextRun(alignedX, firstPos, text, positions, widths, attrs);
		// The run's size takes handleX; its constructor receives alignedX as the first argument
		// and firstPos as the second.
		run.setSize(handleX);
		addChild((BorderRef) run);
		run.setParent((BorderRef) this);
		trimToIndex(firstPos);
	}

	public void appendChar(char c, int attrs, boolean isEscaped, int positionX, int width)
	{
		CharRun run = new CharRun(positionX, width, c, isEscaped);
		run.setSize(attrs);
		addChild((BorderRef) run);
		run.setParent((BorderRef) this);
		trimToIndex(width);
	}

	public String getText()
	{
		TextBuilder sb = new TextBuilder();
		// Assumes each child is a TextRun or a CharRun; any other child type fails the cast.
		for (Element2 e : children)
		{
			if (e instanceof TextRun)
			{
				sb.append(((TextRun) e).getText());
			}
			else
			{
				sb.append(((CharRun) e).getCharText());
			}

		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		TextBuilder sb = new TextBuilder(super.toString());
		sb.append(" {text=\"");
		sb.append(TextFormatter.format(getText()));
		sb.append("\"");
		sb.append("}");
		return sb.toString();
	}

	// Keeps the smallest non-negative vertical offset seen so far.
	private void trimToIndex(int index)
	{
		// A negative current offset counts as unset. For example, starting at -1, index 7 sets 7,
		// then index 3 sets 3, and index 9 leaves 3.
		if (index >= 0)
		{
			int length = getVerticalOffset();
			if (length >= 0)
			{
				if (index < length)
				{
					setVerticalOffset(index);
				}
			}
			else
			{
				setVerticalOffset(index);
			}
		}
	}

	// Smallest non-negative entry, or -1 if there is none.
	private static int minPositive(int[] arr)
	{
		if (arr != null)
		{
			// min stays at MAX_VALUE for an empty or all-negative array, which is why that case
			// maps to -1. For example, {-1, 4, 2} gives 2.
			int min = Integer.MAX_VALUE;
			for (int curr : arr)
			{
				if (curr >= 0 && curr < min)
				{
					min = curr;
				}
			}
			if (min == Integer.MAX_VALUE)
			{
				return -1;
			}
			return min;
		}
		return -1;
	}

	private int[] createFilledArray(int value, int len)
	{
		if (value >= 0)
		{
			int[] result = new int[len];
			for (int i = 0; i < result.length; i++)
			{
				result[i] = value;
			}
			return result;
		}
		return null;
	}
}
