/*
 * A node holding a title, a text and a flag. cloneNode returns a shallow copy made through
 * clone(), so the copy starts with the same field values as the original.
 */
package com.belvovio.viewer.internal.layout7;

abstract class StyledNode2 extends CloneableNode2 implements Cloneable
{
	///	 Returns a shallow copy of this instance.
	@Override
	final CloneableNode2 cloneNode()
	{
		return (StyledNode2)memberwiseClone();
	}
	final String getText()
	{
		return text;
	}
	final void setText(String value)
	{
		text = value;
	}
	final String getTitle()
	{
		return title;
	}
	final void setTitle(String value)
	{
		title = value;
	}
	final boolean isFlagged()
	{
		return flagged;
	}
	final void setFlagged(boolean value)
	{
		flagged = value;
	}
	private String title = "";
	private String text = "";
	private boolean flagged;
	
	///	 Creates a shallow copy of the current object.
	@Override
	protected final Object memberwiseClone()
	{
		try {
			return clone();
		}
		catch (CloneNotSupportedException e) {
			// A CloneNotSupportedException is rethrown as an unchecked IllegalStateException, so
			// callers of cloneNode need no checked handling.
			throw new IllegalStateException(e);
		}
	}
}
