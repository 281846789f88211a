/*
 * Reads a header followed by three signed 16.16 fixed-point values, converted to floats in one
 * XyzNumber that getXyz returns. Although it extends CurveSetTag, read fills none of its curve,
 * table or matrix stages.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;
import com.belvovio.viewer.internal.core.imaging.color.engine.profile.XyzNumber;

public class XyzTag extends CurveSetTag
{
	public static final int Signature = 0x58595A20;
	private XyzNumber xyz = new XyzNumber();

	public void read(ArcTo reader)
	{
		this.signature = (int)reader.readUInt32();
		checkSignature();
		this.reserved = reader.readUInt32();
		// The int cast restores the sign before scaling; for example, 0xFFFF0000 becomes -65536,
		// giving -1.0.
		this.xyz.x = (int)reader.readUInt32() / 65536f;
		this.xyz.y = (int)reader.readUInt32() / 65536f;
		this.xyz.z = (int)reader.readUInt32() / 65536f;
	}

	protected void checkSignature()
	{
		if (this.signature != Signature)
		{
			throw new TagMismatchException();
		}
	}

	public final XyzNumber getXyz()
	{
		return this.xyz;
	}
}
