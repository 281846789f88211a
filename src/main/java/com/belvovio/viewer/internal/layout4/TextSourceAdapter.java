/*
 * Adapts an image node builder to text styles. The source name is the style's font name, the style
 * name is its font family, and the resource bytes are the entry's data, returned as stored.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.records2.TextStyle;

/// Supplies font names and resource data to the <see cref="ImageNodeBuilder"/>
class TextSourceAdapter extends ImageNodeBuilder
{
	public TextSourceAdapter(Document platform, TextStyle settings)
	{
		super(platform, settings);
	}

	@Override
	protected String getSourceName(TextStyle original)
	{
		return original.getFontName();
	}

	@Override
	protected String getStyleName(TextStyle settings)
	{
		return settings.getFontFamily();
	}

	@Override
	protected byte[] encodeBytes(ResourceEntry entry)
	{
		return entry.getData();
	}
}
