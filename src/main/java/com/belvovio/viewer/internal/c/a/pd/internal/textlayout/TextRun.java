/*
 * Holds a string plus per-character positions, widths and attribute rows, each sized to the text
 * length at construction. reverse flips the text together with the widths and attribute rows,
 * toggles the reversed flag, and can apply TextTransform afterwards; positions are left in their
 * original order. collectBoxes reports a region built from the widths when present, otherwise one
 * built from the text length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlayout;

import com.belvovio.viewer.internal.c.a.pd.internal.transform.TextTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.span.Region;

public class TextRun extends Element2
{
	public TextRun(int handleX, int alignedX, String text, int[] positions, int[] widths,
			int[][] attrs)
	{
		this(handleX, alignedX, text, positions, widths, attrs, false);
	}

	public TextRun(int handleX, int alignedX, String text, int[] positions, int[] widths,
			int[][] attrs, boolean reversed)
	{
		super(handleX, alignedX);

		// A null text counts as length 0 when sizing the arrays.
		int textLen = (text != null) ? text.length() : 0;
		this.content = text;
		this.positions = resizeArray(positions, textLen);
		// With no widths supplied and a non-negative alignedX, every character gets alignedX as
		// its width. For example, alignedX 4 with "abc" gives {4,4,4}. A negative alignedX leaves
		// widths null.
		this.widths = createFilled(widths, alignedX, textLen);
		this.attributes = resizeRows(attrs, textLen);
		this.reversed = reversed;
	}

	public String getText()
	{
		return content;
	}

	public int[] getPositions()
	{
		return positions;
	}

	public int[] getWidths()
	{
		return widths;
	}

	public int[] getWidthRange(int start, int end)
	{
		// Copies entries from start up to but not including end. For example, start 1 and end 3
		// give two entries. Returns null when there are no widths.
		if (widths != null)
		{
			int length = end - start;
			int[] result = new int[length];
			for (int i = 0; i < length; i++)
			{
				result[i] = widths[(start + i)];
			}
			return result;
		}
		return null;
	}

	public int getWidthAt(int charIndex)
	{
		if (charIndex > content.length())
			throw new IndexOutOfRangeException();
		if (widths != null)
			return widths[charIndex];
		return -1;
	}

	@Override
	public GenericList<Region> collectBoxes(GenericList<Region> boxes)
	{
		Region freeBox;
		// With widths present, the region takes the widths array itself; otherwise it takes -1 and
		// the character count.
		if (getWidths() != null)
			freeBox = new Region(this, getWidths());
		else
			freeBox = new Region(this, -1, content.length());
		boxes.addItem(freeBox);
		return boxes;
	}

	public int[][] getAttributes()
	{
		return attributes;
	}

	public int[] getAttributesAt(int charIndex)
	{
		if (charIndex > content.length())
			throw new IndexOutOfRangeException();
		if (attributes != null)
			return attributes[charIndex];
		return null;
	}

	public void reverse(boolean normalize)
	{
		// The arrays are reversed in place. Because resizeArray keeps a caller's array when its
		// length already matches, the caller's array is flipped too. Empty content changes
		// nothing, including the flag.
		if (content.length() > 0)
		{
			content = TextReverser.reverse(content);

			if (widths != null)
				reverseArray(widths);
			if (attributes != null)
				reverseRows(attributes);

			reversed = !reversed;
			// Normalization runs on the already reversed text.
			if (normalize)
				content = TextTransform.apply(content);
		}
	}

	public void normalizeText()
	{
		if (content.length() > 0)
			content = TextTransform.apply(content);
	}

	public boolean isReversed()
	{
		return reversed;
	}

	private static int[] resizeArray(int[] array, int length)
	{
		// Returns the same array when the length matches, and passes null through. Otherwise it
		// copies into a new array, truncating or zero-padding. For example, {1,2,3} becomes
		// {1,2,3,0,0} at length 5 or {1,2} at length 2.
		if (array != null)
		{
			if (array.length == length)
			{
				return array;
			}

			int[] result = new int[length];
			int arLen = array.length;
			for (int i = 0; i < arLen && i < length; i++)
				result[i] = array[i];
			return result;
		}
		return array;
	}

	private static int[][] resizeRows(int[][] array, int length)
	{
		if (array != null)
		{
			if (array.length == length)
			{
				return array;
			}

			// Padding rows beyond the source stay null, so getAttributesAt can return null for
			// them.
			int[][] result = new int[length][];
			int arLen = array.length;
			for (int i = 0; i < arLen && i < length; i++)
				result[i] = array[i];
			return result;
		}
		return array;
	}

	private static int[] createFilled(int[] array, int width, int length)
	{
		if (array == null && width >= 0)
		{
			array = new int[length];
			for (int i = 0; i < length; i++)
				array[i] = width;
		}
		return resizeArray(array, length);
	}

	private static void reverseArray(int[] array)
	{
		int length = array.length;
		int halfLen = length / 2;

		// Swaps pairs from both ends inward, and an odd middle element stays put. For example,
		// {1,2,3} becomes {3,2,1}.
		for (int i = 0; i < halfLen; i++)
		{
			int temp = array[(length - i - 1)];
			array[(length - i - 1)] = array[i];
			array[i] = temp;
		}
	}

	private static void reverseRows(int[][] array)
	{
		int length = array.length;
		int halfLen = length / 2;

		for (int i = 0; i < halfLen; i++)
		{
			int[] temp = array[(length - i - 1)];
			array[(length - i - 1)] = array[i];
			array[i] = temp;
		}
	}

	protected String content;
	protected int[] positions;
	protected int[] widths;
	protected int[][] attributes;
	protected boolean reversed;

	public static class TextReverser
	{
		/**
		 * Reverses the string char by char.
		 */
		public static String reverse(String text)
		{
			char[] charArray = StringHelper.toCharArray(text);

			ArrayUtil.reverse(ArrayUtil.wrap(charArray));

			return StringHelper.newString(charArray);
		}
	}
}
