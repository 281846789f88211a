package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class WordTokenizer implements ExtensionMarker
{
	/**
	 * The index of the occurrence of this token in the layout.
	 */
	private int index;

	/**
	 * Gets the index of the occurrence of this token in the layout.
	 */
	public final int getIndex()
	{
		return index;
	}
	private void setIndex(int value)
	{
		this.index = value;
	}

	/**
	 * The font for this token.
	 */
	private FontDescriptor font;

	/**
	 * Gets the font for this token.
	 */
	public final FontDescriptor getFont()
	{
		return font;
	}
	private void setFont(FontDescriptor value)
	{
		this.font = value;
	}

	/**
	 * The font size for this token.
	 */
	private int column;

	/**
	 * Gets the font size for this token.
	 */
	public final int getColumn()
	{
		return column;
	}
	private void setColumn(int value)
	{
		this.column = value;
	}

	/**
	 * The text for this token.
	 */
	private final TextBuilder text = new TextBuilder();

	/**
	 * Gets the text for this token.
	 */
	public final String getText()
	{
		return text.toString();
	}

	/**
	 * The words in this token.
	 */
	private final VersionedList<String> words = new VersionedList<String>();

	/**
	 * Initializes a new instance of the {@link WordTokenizer} class.
	 *
	 * @param font   The font for the token.
	 * @param column The font size for the token.
	 * @param index  The index of the occurrence of the token in the layout.
	 */
	public WordTokenizer(FontDescriptor font, int column, int index)
	{
		this.setFont(font);
		this.setColumn(column);
		this.setIndex(index);
	}

	/**
	 * Adds a string to the token.
	 *
	 * @param text The text to add.
	 */
	public final void appendText(String text)
	{
		this.text.appendString(text);

		boolean ampersandDetected = false;
		TextBuilder sb = new TextBuilder(10);

		// Track the entity names that follow an ampersand
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);

			// Entity to be parsed
			if (c == '&' && !ampersandDetected)
			{
				ampersandDetected = true;
			}
			else if (ampersandDetected)
			{
				// Keep parsing while the entity continues
				ampersandDetected = consumeChar(c, sb);
			}
		}

		// Flush word
		if (sb.getLength() > 0)
		{
			String word = sb.toString();
			if (!words.containsItem(word))
			{
				words.addItem(word);
			}
			sb.setLength(0);
		}
	}

	/**
	 * Adds a character to the token.
	 *
	 * @param c The character to add.
	 */
	public final void appendChar(char c)
	{
		text.appendChar(c);
	}

	/**
	 * Builds a token.
	 *
	 * @return The token.
	 */
	public final TextRun createRun()
	{
		return new TextRun(getFont(), getColumn(), text.toString(), new IndexedListAdapter<String>(words), getIndex());
	}

	/**
	 * Checks whether the token is empty.
	 *
	 * @return A value indicating whether the token contains any characters.
	 */
	public final boolean isEmpty()
	{
		return text.getLength() == 0;
	}

	/**
	 * Tracks the specified character in the {@link TextBuilder} and returns whether the character should keep being tracked.
	 *
	 * @param c  The character to track.
	 * @param sb The {@link TextBuilder} to store the character.
	 * @return <c>true</c> if the specified character should keep being tracked; otherwise, <c>false</c>.
	 */
	private boolean consumeChar(char c, TextBuilder sb)
	{
		boolean isTargetChar = CharHelper.isDigit(c) || CharHelper.isLetter(c) || c == '&';

		// Keep tracking entities
		if (isTargetChar)
		{
			sb.appendChar(c);
			return true;
		}

		// Flush word
		String word = sb.toString();
		if (!words.containsItem(word))
		{
			words.addItem(word);
		}
		sb.setLength(0);
		return false;
	}

	/**
	 * Returns a {@see String} that represents the current {@see Object}.
	 *
	 * @return A {@see String} that represents the current {@see Object}.
	 */
	@Override
	public String toString()
	{
		return StringDecoder.decode(new byte[] {}) + text;
	}

	public final void removeTrailing(char c)
	{
		if (text.getLength() > 0 && text.charAtLegacy(text.getLength() - 1) == c)
		{
			text.setLength(text.getLength() - 1);
		}
	}
}
