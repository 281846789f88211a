/*
 * Models a node with a fixed target and editable character data. Node value and text content both
 * read the data, and both setters go through replaceData, so every change queues a character-data
 * mutation. The node name falls back to the empty string when the target is null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "ProcessingInstruction")
public class ProcessingInstruction extends CharacterData
{
	/**
	 * Set once by the constructor; the private setter keeps it read-only to callers.
	 */
	private String target;


	public ProcessingInstruction(String target, String data, Document doc)
	{
		super(data, doc);
		setTarget(target);
	}


	@DOMNameAttribute(name = "target")
	public String getTarget()
	{
		return target;
	}


	@DOMNameAttribute(name = "target")
	private void setTarget(String value)
	{
		target = value;
	}


	@Override
	public String getNodeName()
	{
		return getTarget() != null ? getTarget() : StringHelper.EMPTY;
	}


	@Override
	public int getNodeType()
	{
		return 7;
	}


	@Override
	public String getNodeValue()
	{
		return getData();
	}


	@Override
	public void setNodeValue(String value)
	{
		// A null value becomes the empty string, so setting null clears the data instead of
		// storing null.
		String newValue = value;
		if (newValue == null)
		{
			newValue = StringHelper.EMPTY;
		}
		replaceData(0, getLength(), newValue);
	}


	@Override
	public String getTextContent()
	{
		return getData();
	}


	@Override
	public void setTextContent(String value)
	{
		String newValue = value;
		if (newValue == null)
		{
			newValue = StringHelper.EMPTY;
		}
		replaceData(0, getLength(), newValue);
	}
}
