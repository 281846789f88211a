/*
 * Walks the child elements of the current XML element and passes each one to an RtfNodeWriter.
 * readChildren steps into the element and records its local name and depth. It then calls the
 * handler's writeNodeTop once per child start element, until that element closes at the recorded
 * depth or the input ends. setHandler must be called before readChildren.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlStreamReader;

abstract class ElementReader
{
	private RtfNodeWriter handler;
	
	final void setHandler(RtfNodeWriter handler)
	{
		this.handler = handler;
	}
	
	abstract void readContent(Reader2 ctx) throws Exception;
	
	protected final void readChildren(Reader2 ctx) throws Exception
	{
		OoxmlAttributeReader reader = ctx.getStyles();
		reader.advance();
		String elementName = reader.getLocalName();
		int depth = reader.getReader().getDepth();
		XmlStreamReader pull = reader.getReader();
		// The manual scan runs only when seekElement fails and the reader is away from the
		// starting depth.
		while (reader.seekElement(elementName) || pull.getDepth() != depth && ElementReader.scanForNextElement(pull, elementName, depth) )
		{
			this.handler.writeNodeTop(ctx);
		}
	}
	
	// Moves to the next start element; returns false once the named element closes at the given depth.
	private static boolean scanForNextElement(XmlStreamReader pull, String elementName, int startDepth)
	{
		pull.advance();
		
		while (pull.read())
		{
			switch (pull.getNodeType())
			{
				case 1:
				{
					return true;
				}
				case 2:
				{
					if ( StringUtil.matchesName(pull.getLocalName(), elementName) && pull.getDepth() == startDepth )
					{
						return false;
					}
					break;
				}
			}
		}
		// Running out of input also returns false, which ends the loop in readChildren.
		return false;
	}
}
