/*
 * Parse node with a single Shading child. While tokens are handled, each Shading token's value is
 * appended to a GreetingLineField. reset() replaces that collection with a fresh one. The field
 * starts out null, so reset must run before the first handleToken call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class PathCollector extends ContentParseNode
{
	private GreetingLineField entries;

	public PathCollector(FontMetricsSource fontSource)
	{
		super(fontSource, null);
		super.setChildren(new ContentParseNode[] { new Shading(fontSource, this, true, true) });
		markers = new byte[0][];
		altMarkers = new byte[0][];
	}

	public GreetingLineField adoptChildren()
	{
		return entries;
	}

	public void setEntries(GreetingLineField value)
	{
		entries = value;
	}

	@Override
	public void reset()
	{
		// The new collection is installed before the base reset, so values from an earlier parse
		// are never appended to.
		setEntries(new GreetingLineField());
		super.reset();
	}

	@Override
	public void handleToken(Object token)
	{
		// Tokens of any other type are only passed on to the base class.
		Shading element = TypeHelper.as(token, Shading.class);
		if (element != null)
		{
			adoptChildren().add(element.getValue());
		}
		super.handleToken(token);
	}

	@Override
	protected void incrementCounter(int code)
	{
		super.incrementCounter(code);
	}
}
