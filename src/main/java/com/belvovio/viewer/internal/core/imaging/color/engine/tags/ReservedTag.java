/*
 * Reads a fixed 12-byte tag: a signature, a 32-bit reserved word, then four raw bytes kept in data
 * without interpretation.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;

class ReservedTag extends Tag
{
	public static final int Signature = 0x73696720;
	private byte data[];

	public void read(ArcTo reader)
	{
		this.signature = (int)reader.readUInt32();
		checkSignature();
		this.reserved = reader.readUInt32();
		this.data = reader.readBytes(4);
	}

	protected void checkSignature()
	{
		if (this.signature != Signature)
		{
			throw new TagMismatchException();
		}
	}
}
