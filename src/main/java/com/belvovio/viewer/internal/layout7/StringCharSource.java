/*
 * Character cursor over a string. position starts at -1 and the constructor advances it once, so
 * getFillChar then returns the first character; the other formatting getters return fixed values.
 */
package com.belvovio.viewer.internal.layout7;

final class StringCharSource implements ParagraphFormat4
{
	private String text;

	private int position;

	StringCharSource(String text, boolean flag)
	{
		this.text = text;
		position = -1;
		isAutoSpacing();
	}

	/**
	 * Advances and reports whether a character remains: for "ab", the calls after construction
	 * give true and then false. On an empty string getFillChar throws, so check isKeepNext first.
	 */
	public final boolean isAutoSpacing()
	{
		++position;
		return !isKeepNext();
	}

	public final NodeCursor2 getBorders()
	{
		return NodeCursor2.Empty;
	}

	public final int getLeftIndent()
	{
		return 0;
	}

	public final boolean isKeepLines()
	{
		return false;
	}

	public final char getFillChar()
	{
		return text.charAt(position);
	}

	public final Node2 getTabAlignment()
	{
		return null;
	}

	public final boolean isKeepNext()
	{
		return position >= text.length();
	}

	public final int getRightIndent()
	{
		return 1024;
	}

	public final int getFirstLine()
	{
		return 1024;
	}

	public final int getHangingIndent()
	{
		return 1024;
	}

	public final boolean isBidi()
	{
		return false;
	}

	public final String getStyleName()
	{
		return null;
	}
}
