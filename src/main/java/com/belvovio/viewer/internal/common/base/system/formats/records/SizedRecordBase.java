/*
 * Parses a record body into a Dimension that the size-style subclasses share.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;

import java.awt.Dimension;
import java.io.IOException;

public abstract class SizedRecordBase extends RecordBase
{
	protected Dimension size;

	@Override
	public void parseBody(byte[] data, int offset, int size)
			throws ViewerException, IOException
	{
		// The second short (at offset+2) becomes the width and the first (at offset) the height,
		// so bytes giving 20 then 30 yield a size 30 wide and 20 high.
		this.size = new Dimension(ByteReader.readShort(data, offset + 2),
				ByteReader.readShort(data, offset));
	}
}
