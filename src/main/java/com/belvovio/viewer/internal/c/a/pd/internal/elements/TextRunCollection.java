/*
 * Text record that holds an ordered ItemList of TextRun items, added one at a time through addRun.
 * It also keeps separate deprecated fields for raw text, bytes, an array of character styles and a
 * length. Those fields are plain storage and are never derived from or checked against the runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextRun;

public class TextRunCollection extends DefaultBlock
{
	@Deprecated
	public final String getText()
	{
		return text;
	}

	@Deprecated
	public final void setText(String value)
	{
		text = value;
	}

	private String text;

	@Deprecated
	public final byte[] getData()
	{
		return data;
	}

	@Deprecated
	public final void setData(byte[] value)
	{
		data = value;
	}

	private byte[] data;

	@Deprecated
	public final CharacterStyle[] getStyles()
	{
		return styles;
	}

	@Deprecated
	public final void setStyles(CharacterStyle[] value)
	{
		styles = value;
	}

	private CharacterStyle[] styles;

	@Deprecated
	public final int getLength()
	{
		return length;
	}

	@Deprecated
	public final void setLength(int value)
	{
		length = value;
	}

	private int length;

	/**
	 * Converts through ItemList.toJava for subclasses, while getRuns exposes the backing list
	 * itself.
	 */
	protected final java.util.List<TextRun> getRunList()
	{
		return com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList.toJava(this.runs);
	}

	public final com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList<com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextRun> getRuns()
	{
		return this.runs;
	}

	private final ItemList<TextRun> runs = new ItemList<TextRun>();

	/**
	 * Appends in call order with no checks, so the run sequence matches the order of the calls.
	 */
	public final void addRun(TextRun run)
	{
		this.runs.addItem( run );
	}
}
