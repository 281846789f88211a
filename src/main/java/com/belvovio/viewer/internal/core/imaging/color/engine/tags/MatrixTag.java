/*
 * Reads a header followed by nine fixed-point values into matrix. TagFactory maps both Signature
 * and SignatureAlt to this class, while read accepts only data whose signature equals Signature.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;

public class MatrixTag extends Tag
{
	public static final int Signature = 0x73663332;
	public static final int SignatureAlt = 0x63686164;

	/**
	 * read replaces the array, so these nine zeros remain only if read never runs.
	 */
	private float matrix[] = new float[9];

	public void read(ArcTo reader)
	{
		this.signature = (int)reader.readUInt32();
		checkSignature();
		this.reserved = reader.readUInt32();
		this.matrix = reader.readS15Fixed16Array(9);
	}

	protected void checkSignature()
	{
		if (this.signature != 0x73663332)
		{
			throw new TagMismatchException();
		}
	}
}
