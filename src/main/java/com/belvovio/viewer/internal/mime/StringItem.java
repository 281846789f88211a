package com.belvovio.viewer.internal.mime;

// item containing some string value
class StringItem extends AttributeBase implements Flagged
{
	private String value;
	private boolean flag;

	public StringItem()
	{
		super(defaultKind);
		flag = false;
	}

	public StringItem(ShapeTransform2 key, String value)
	{
		super(defaultKind, key);
		flag = false;
		this.setValue(value);
	}

	@Override
	protected void setValue(String value)
	{
		this.value = value;
	}

	@Override
	protected String getValue()
	{
		return this.value;
	}

	/// <summary>
	/// gets the flag
	/// </summary>
	@Override
	public boolean isFlagged()
	{
		return flag;
	}

	/// <summary>
	/// sets the flag
	/// </summary>
	@Override
	public void setFlagged(boolean value)
	{
		flag = value;
	}

}
