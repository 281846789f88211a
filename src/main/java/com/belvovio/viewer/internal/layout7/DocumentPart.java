/*
 * Holds a document part's name, title, pattern properties and arrays of fonts, lines, pages and
 * footers through plain accessors, and looks up a font by its name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class DocumentPart extends PropertyHolder 
{
	private TopicInfo[] pages;
	private TopicInfo[] footers;
	private Marker2[] lines;
	private String name;
	private String title;
	private CellProperties pattern;
	private SmartArtShape[] fonts;
	
	final String getName()
	{
		return name;
	}
	
	final void setName(String s)
	{
		name = s;
	}
	
	final String getTitle()
	{
		return title;
	}
	
	final void setTitle(String s)
	{
		title = s;
	}
	
	final CellProperties getPattern()
	{
		return pattern;
	}
	
	final void setPattern(CellProperties value)
	{
		pattern = value;
	}
	
	final SmartArtShape[] getFonts()
	{
		return fonts;
	}
	
	final void setFonts(SmartArtShape[] value)
	{
		fonts = value;
	}
	
	final Marker2[] getLines()
	{
		return lines;
	}
	
	final void setLines(Marker2[] value)
	{
		lines = value;
	}
	
	final TopicInfo[] getPages()
	{
		return pages;
	}
	
	final void setPages(TopicInfo[] value)
	{
		pages = value;
	}
	
	final TopicInfo[] getFooters()
	{
		return footers;
	}
	
	final void setFooters(TopicInfo[] value)
	{
		footers = value;
	}
	
	/**
	 * Returns null at once when s has no value by StringUtils.hasValue; otherwise returns the
	 * first entry of fonts whose getFontName matches s by StringUtil.areEqual, or null when none
	 * does. fonts must have been set first, since its length is read directly.
	 */
	public final SmartArtShape findFont(String s)
	{
		if (!StringUtils.hasValue(s))
			return null;
		
		SmartArtShape[] items;
		int length = (items = fonts).length;
		for (int i = 0; i < length; i++)
		{
			SmartArtShape font;
			if (StringUtil.areEqual((font = items[i]).getFontName(), s))
				return font;
		}
		return null;
	}
}
