package com.belvovio.viewer.internal.layout7;

final class BlobWriter extends ByteSink
{
	/** Writes the element's bytes, preceded by their length. */
	final void writeContent(ExtensionElement element) throws Exception
	{
		byte[] content3 = element.getXPathBytes();
		// The length goes first so that a reader knows how many content bytes follow.
		this.getBuffer().write(NodeHelper.toBytes(content3.length));
		this.getBuffer().write(content3);
	}
}
