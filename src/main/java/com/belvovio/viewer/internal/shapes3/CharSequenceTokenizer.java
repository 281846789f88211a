package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

/**
 * Enumerates code points of string.
 */
class CharSequenceTokenizer implements EntryCollection
{
	private int index;
	private CodePoint current = new CodePoint();
	public final String text;

	/**
	 * Initializes a new instance of the {@code CharSequenceTokenizer} class.
	 * 
	 * @param str The string.
	 */
	public CharSequenceTokenizer(String str)
	{
		// null is rejected. An empty string is allowed, and hasNext then returns false at once.
		if (str == null)
			throw new ArgumentNullException3("str");
		this.text = str;
		reset();
	}

	@Override
	public final void dispose()
	{
	}

	/**
	 * Advances the enumerator to the next element of the collection.
	 * 
	 * @return {@code true} if the enumerator was successfully advanced to the next element; {@code false} if the
	 *         enumerator has reached the end of the collection.
	 */
	@Override
	public final boolean hasNext()
	{
		// Unlike Iterator, hasNext moves the position and next only returns the current item.
		// Calling hasNext twice skips an element.
		if (index + 1 < text.length())
		{
			++index;
			char ch = text.charAt(index);
			// A high surrogate takes the following char as its pair. A high surrogate in the last
			// position becomes a single-char code point.
			if (CharUtils.isHighSurrogate(ch))
				// Get code point from pair
				if (index + 1 < text.length())
				{
					++index;
					current = new CodePoint(ch, text.charAt(index));
				}
				else
					current = new CodePoint(ch);
			else
				current = new CodePoint(ch);
			return true;
		}
		return false;
	}

	/**
	 * Sets the enumerator to its initial position, which is before the first element in the collection.
	 */
	@Override
	public final void reset()
	{
		// Starts at -1 so the first hasNext lands on index 0.
		index = -1;
		// This writes into the existing current object, while hasNext replaces current with a new
		// one.
		CodePoint.NULL.copyTo(current);
	}

	/**
	 * Gets the current element in the collection.
	 * 
	 * @return The current element in the collection.
	 */
	public final CodePoint getCurrent()
	{
		return current;
	}

	/**
	 * Operation is not supported.
	 * 
	 * @throws UnsupportedOperationException Operation is not supported.
	 */
	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next()
	{
		return getCurrent();
	}
}
