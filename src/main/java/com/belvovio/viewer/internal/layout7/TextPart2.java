/*
 * Writes the bytes of the inherited buffer to a BlobWriter.
 */
package com.belvovio.viewer.internal.layout7;

final class TextPart2 extends Task
{

	final void write(BlobWriter writer) throws Exception
	{
		writer.writeBytes(getBuffer());
	}

}
