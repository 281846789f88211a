/*
 * Holds four shorts read one after another from a record body; the bounds-style subclasses share
 * them and pass them to the renderer on play.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;

import java.io.IOException;

abstract class BoundsRecordBase extends RecordBase
{
	short value;
	short right;
	short top;
	short left;

	protected BoundsRecordBase()
	{
	}

	protected BoundsRecordBase(short value, short right, short top, short left)
	{
		this.value = value;
		this.right = right;
		this.top = top;
		this.left = left;
	}

	@Override
	public void parseBody(byte[] data, int offset, int size)
			throws ViewerException, IOException
	{
		// Reads four consecutive 2-byte values: bytes 0–1 go to left, 2–3 to top, 4–5 to right and
		// 6–7 to value, so the body needs at least 8 bytes from offset.
		left = ByteReader.readShort(data, offset);
		offset += 2;
		top = ByteReader.readShort(data, offset);
		offset += 2;
		right = ByteReader.readShort(data, offset);
		offset += 2;
		value = ByteReader.readShort(data, offset);
		offset += 2;
	}
}
