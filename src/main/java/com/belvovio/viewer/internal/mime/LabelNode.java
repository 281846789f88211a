/*
 * Stores a string value for an AttributeBase node of type NODE_TYPE, plus an enabled flag that
 * starts false; setValue and getValue store and return the string unchanged.
 */
package com.belvovio.viewer.internal.mime;

class LabelNode extends AttributeBase implements Flagged
{
	private String text;
	private boolean enabled = false;
	
	public LabelNode()
	{
		super(NODE_TYPE);
	}
	
	public LabelNode(String s)
	{
		super(NODE_TYPE);
		setValue(s);
	}
	
	public LabelNode(HeaderList headers, String s)
	{
		super(NODE_TYPE, headers);
		setValue(s);
	}
	
	@Override
	protected void setValue(String s)
	{
		text = s;
	}
	
	@Override
	protected String getValue()
	{
		return text;
	}
	
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}
	
	@Override
	public void setEnabled(boolean flag)
	{
		enabled = flag;
	}
}
