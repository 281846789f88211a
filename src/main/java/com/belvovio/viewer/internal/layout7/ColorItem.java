/*
 * Color transform whose color comes from a hex string in m_value. An empty value yields
 * DrColor2.EMPTY; otherwise the hex is parsed into an opaque color. copy duplicates the value, the
 * name and the inherited transforms.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class ColorItem extends ColorTransform
{

	@Override
	public final boolean equals(Object obj)
	{
		// super.equals is relied on to reject other types before the cast below.
		if (!super.equals(obj))
			return false;

		final ColorItem other = (ColorItem)obj;

		return ArchiveUtil.objectsEqual(other.m_value, m_value);
	}

	@Override
	public final int hashCode()
	{
		return super.hashCode() ^ m_value.hashCode();
	}

	@Override
	protected final DrColor2 computeColor(ResourceTable resources)
	{
		if (isEmpty())
			return DrColor2.EMPTY;
		else
			return toColor(m_value);
	}

	@Override
	public final ColorTransform copy()
	{
		final ColorItem copy = new ColorItem();
		copy.m_value = m_value;
		copy.m_name = m_name;
		copyTransformsTo(copy);
		return copy;
	}

	@Override
	public final int getKind()
	{
		return 0;
	}

	private String m_value = "";
	private String m_name;

	/**
	 * OR-ing in 255 << 24 forces full alpha: hex 1A2B3C parses to 0x1A2B3C and becomes 0xFF1A2B3C.
	 */
	static DrColor2 toColor(String hex)
	{
		final int value = IntFormatter.parseHex(hex);
		return new DrColor2(255 << 24 | value);
	}

	static ColorItem fromColor2(DrColor2 color)
	{
		final ColorItem item = new ColorItem();
		// substring(2) drops the first two hex characters, so an eight-digit FF1A2B3C becomes
		// 1A2B3C, the form toColor expects.
		item.m_value = IntFormatter.toHex(color.toArgb()).substring(2);
		return item;
	}

	final String getValue()
	{
		return m_value;
	}

	final void setValue(String value)
	{
		m_value = value;
	}

	final String getName()
	{
		return m_name;
	}

	final void setName(String value)
	{
		m_name = value;
	}

	@Override
	final boolean isEmpty()
	{
		if (!StringUtils.hasText(m_value))
			return true;
		else
			return false;
	}
}
