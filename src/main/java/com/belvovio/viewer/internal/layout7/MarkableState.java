/*
 * Implements PropertyReader as a fixed stub: every flag query returns false except isEmbossed,
 * which returns true, and isVisible, which reports the flag set through setMarked. Shading yields
 * a new PageRange and the paragraph and table formats are null. Border, color, font name, font
 * size, language and applyTo throw IllegalStateException, so callers can rely only on the flag
 * queries and these defaults.
 */
package com.belvovio.viewer.internal.layout7;

/** 
 Markable state with visible attribute.
*/
final class MarkableState implements PropertyReader
{
	private boolean marked;

	@Override
	public final boolean isItalic()
	{
		return false;
	}
	
	@Override
	public final boolean isBold()
	{
		return false;
	}
	
	@Override
	public final boolean isAllCaps()
	{
		return false;
	}
	
	@Override
	public final boolean isStrikeThrough()
	{
		return false;
	}
	
	@Override
	public final boolean isUnderline()
	{
		return false;
	}
	
	@Override
	public final boolean isEmbossed()
	{
		return true;
	}
	
	@Override
	public final boolean isEnabled()
	{
		return false;
	}
	
	@Override
	public final boolean isHidden()
	{
		return false;
	}
	
	@Override
	public final ToggleNode getParagraphFormat()
	{
		return null;
	}
	
	@Override
	public final FieldBeginNode getTableFormat()
	{
		return null;
	}
	
	@Override
	public final PageRange getShading()
	{
		// A new PageRange is built on each call, so no two callers get the same instance.
		return new PageRange();
	}
	
	@Override
	public final PageRange getBorder()
	{
		throw new IllegalStateException();
	}
	
	@Override
	public final Bookmark getColor()
	{
		throw new IllegalStateException();
	}
	
	@Override
	public final String getFontName()
	{
		throw new IllegalStateException();
	}
	
	@Override
	public final int getFontSize()
	{
		throw new IllegalStateException();
	}
	
	@Override
	public final String getLanguage()
	{
		throw new IllegalStateException();
	}
	
	@Override
	public final boolean isVisible()
	{
		return marked;
	}
	
	public final void setMarked(boolean value)
	{
		marked = value;
	}
	
	@Override
	public final int applyTo(Paragraph2 paragraph, Style style)
	{
		throw new IllegalStateException();
	}
}
