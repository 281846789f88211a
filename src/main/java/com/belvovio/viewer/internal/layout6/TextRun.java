package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.render.layout.system.arrays.StringHelper;

final class TextRun implements FeatureMarker
{
	/// <summary>
	/// Gets the font.
	/// </summary>
	private FontDescriptor font;
	public final FontDescriptor getFont()
	{
		return this.font;
	}
	private void setFont(FontDescriptor value)
	{
		this.font = value;
	}

	/// <summary>
	/// Gets the font size.
	/// </summary>
	private int size;
	public final int getSize()
	{
		return this.size;
	}
	private void setSize(int value)
	{
		this.size = value;
	}

	/// <summary>
	/// Gets the text.
	/// </summary>
	private String text;
	public final String getText()
	{
		return this.text;
	}
	private void setText(String value)
	{
		this.text = value;
	}

	private IndexedList<String> layoutItems;
	final IndexedList<String> getLayoutItems()
	{
		return this.layoutItems;
	}

	private void setLayoutItems(IndexedList<String> value)
	{
		this.layoutItems = value;
	}

	private boolean wrapped;
	final boolean isWrapped()
	{
		return this.wrapped;
	}

	private void setWrapped(boolean value)
	{
		this.wrapped = value;
	}

	/// <summary>
	/// The index of the occurrence of this run in the layout.
	/// </summary>
	private int start;
	final int getStart()
	{
		return this.start;
	}

	private void setStart(int value)
	{
		this.start = value;
	}

	/// <summary>
	/// Initializes a new instance of the {@link TextRun}.
	/// <param name="font">The font.</param>
	/// <param name="size">The font size.</param>
	/// <param name="text">The text.</param>
	/// <param name="start">The index of the occurrence of this run in the layout.</param>
	/// </summary>
	public TextRun(FontDescriptor font, int size, String text, IndexedList<String> layoutItems, int start)
	{
		this.setFont(font);
		this.setSize(size);
		this.setText(text);
		this.setLayoutItems(layoutItems);
		this.setWrapped(layoutItems != null && layoutItems.size() > 0);
		this.setStart(start);
	}

	public TextRun(TextRun source, String text)
	{
		this.setFont(source.getFont());
		this.setSize(source.getSize());
		this.setText(text);
		this.setLayoutItems(source.getLayoutItems());
		this.setWrapped(source.getLayoutItems() != null && source.getLayoutItems().size() > 0);
		this.setStart(source.getStart());
	}

	public final TextRun copy()
	{
		return new TextRun(getFont(), getSize(), getText(), getLayoutItems(), getStart());
	}

	/// <summary>
	/// Returns a {@see String} that represents the current {@see Object}.
	/// </summary>
	/// <returns>A {@see String} that represents the current {@see Object}.</returns>
	@Override
	public String toString()
	{
		return StringHelper.concatStrings(new String[] { StringDecoder.decode(new byte[] {}), getText() });
	}
}
