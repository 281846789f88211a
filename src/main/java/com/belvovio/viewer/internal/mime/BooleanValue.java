package com.belvovio.viewer.internal.mime;

/**
 * A ContentLine of BOOLEAN_KIND that keeps its text unparsed, storing and returning the string as
 * given. The Flagged flag is a separate boolean that starts false and is changed only through
 * setFlag.
 */
class BooleanValue extends ContentLine implements Flagged
{
	public BooleanValue()
	{
		super(BOOLEAN_KIND);
	}
	
	public BooleanValue(HeaderList list, String text)
	{
		super(BOOLEAN_KIND, list);
		setValue(text);
	}

	private String text;

	@Override
	protected void setValue(String input)
	{
		text = input;
	}

	@Override
	protected String getValue()
	{
		return text;
	}

	private boolean flag = false;

	@Override
	public boolean isFlag()
	{
		return flag;
	}

	@Override
	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}
}
