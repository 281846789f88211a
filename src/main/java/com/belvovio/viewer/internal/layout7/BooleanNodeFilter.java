/*
 * Node filter that widens its base filter: a node the base rejects still passes when its node type
 * is 35 and its paragraph format's style id is 24 or 25.
 */
package com.belvovio.viewer.internal.layout7;

final class BooleanNodeFilter extends NodeFilter2
{

	@Override
	final boolean accepts(Node2 a)
	{
		if (super.accepts(a))
		{
			return true;
		}
		else if (a.getNodeType() == 35)
		{
			// Paragraphs are accepted only for style ids 24 and 25.
			int _g;
			if ((_g = ((Paragraph)a).getParagraphFormat().getStyleId()) == 24 || _g == 25)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	final int getNodeKind()
	{
		return 28;
	}

	final void setFlagProperty(boolean a)
	{
		setProperty(15550, a, a);
	}
}
