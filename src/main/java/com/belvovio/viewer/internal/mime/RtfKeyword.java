/*
 * Wraps a single keyword string as a value of the default type; it is unquoted once, on
 * construction, and getValue returns it unchanged.
 */
package com.belvovio.viewer.internal.mime;

/**
 * Represents RTF keyword value.
 */
class RtfKeyword extends AbstractValue
{
	public static final RtfKeyword DEFAULT_KEYWORD = new RtfKeyword(XorStrings.decode(new byte[] {  }));

	public static final RtfKeyword ALT_KEYWORD = new RtfKeyword(XorStrings.decode(new byte[] {  }));

	private final String keyword;

	public RtfKeyword(String keyword)
	{
		super(DEFAULT_TYPE);
		this.keyword = Strings.unquote(keyword);
	}

	@Override
	protected String getValue()
	{
		return keyword;
	}
}
