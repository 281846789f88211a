package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

//
// Represents the line of plain text of the paragraph.
//
final class LineBuilder
{
	private StringBuilder text = new StringBuilder();
	private int depth;
	private int wordCount = 0;
	private ListLevel parent;
	private boolean marked;

	// 
	// Gets depth of indentation of the line.
	// 
	final int getDepth()
	{
		return this.depth;
	}

	final void setDepth(int value)
	{
		this.depth = value;
	}

	// 
	// Gets the deepest ListLevel corresponding to the line.
	// 
	final ListLevel getParent()
	{
		return this.parent;
	}

	final void setParent(ListLevel value)
	{
		this.parent = value;
	}

	final boolean isMarked()
	{
		return this.marked;
	}

	final void setMarked(boolean value)
	{
		this.marked = value;
	}

	// 
	// Gets the accumulated text.
	// 
	final String getText()
	{
		return this.text.toString();
	}

	// 
	// Appends single word to the accumulated text.
	// 
	// <param name="word">The word.</param>
	final void appendWord(String word)
	{
		// Words are separated by a single space, with none before the first: "a" then "b" gives "a
		// b". An empty first word leaves the text empty, so the next word gets no leading space.
		if (this.text.length() != 0)
			ArchiveUtil.append(this.text, " ");

		ArchiveUtil.append(this.text, word);
		++this.wordCount;
	}
}
