/*
 * Visitor node that passes its stored text to the consumer's onName callback.
 */
package com.belvovio.viewer.internal.layout7;

final class StringAttributeRecord extends NodeVisitor
{
	private String text;

	StringAttributeRecord(String text)
	{
		this.text = text;
	}

	@Override
	final void visit(EventSink consumer)
	{
		consumer.onName(text);
	}
}
