/*
 * Represents a text node whose content edits all go through the inherited replaceData, so each
 * edit queues a character-data mutation. splitText moves the tail of the data into a new sibling
 * placed right after this node. replaceWholeText swaps this node for a new text node in the same
 * position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "Text")
public class Text extends CharacterData
{


	public Text(String data, Document doc)
	{
		super(data, doc);
	}


	@DOMNameAttribute(name = "splitText")
	public Text splitText(int offset)
	{
		// For example, data "hello" with offset 2 gives count 3: "llo" moves to the new node and
		// this node keeps "he".
		int count = getLength() - offset;
		String data = substringData(offset, count);
		deleteData(offset, count);
		Text text = this.nodeDocument.createTextNode(data);
		// A parent node is required here; without one, the call fails after this node's data has
		// already been cut.
		getParentNode().insertBefore(text, getNextSibling());
		return text;
	}


	@DOMNameAttribute(name = "isElementContentWhitespace")
	public boolean isElementContentWhitespace()
	{
		// Empty data returns true because the loop never runs.
		for (int i = 0; i < getData().length(); i++)
		{
			if (!Char.isWhiteSpace(getData().charAt(i)))
			{
				return false;
			}
		}
		return true;
	}


	@DOMNameAttribute(name = "wholeText")
	public String getWholeText()
	{
		return getTextContent();
	}


	@DOMNameAttribute(name = "replaceWholeText")
	public Text replaceWholeText(String content)
	{
		Node nextSibling;
		for (Node n = getFirstChild(); n != null; n = nextSibling)
		{
			nextSibling = n.getNextSibling();
			removeChild(n);
		}
		// The parent and previous sibling are captured before removal so the new node can return
		// to the same position.
		Node parentNode = getParentNode();
		Node previousSibling = getPreviousSibling();
		getParentNode().removeChild(this);
		// Null or empty content leaves this node removed and returns null.
		if (StringHelper.isNullOrEmpty(content))
		{
			return null;
		}
		Text text = parentNode.nodeDocument.createTextNode(content);
		// With no previous sibling this node was first, so the new node goes before the current
		// first child.
		if (previousSibling != null)
		{
			parentNode.insertBefore(text, previousSibling.getNextSibling());
		}
		else
		{
			parentNode.insertBefore(text, parentNode.getFirstChild());
		}
		return text;
	}


	@Override
	public String getNodeName()
	{
		return this.nodeDocument.strTextName;
	}


	@Override
	public int getNodeType()
	{
		return 3;
	}


	@Override
	public String getNodeValue()
	{
		return getData();
	}


	@Override
	public void setNodeValue(String value)
	{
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
