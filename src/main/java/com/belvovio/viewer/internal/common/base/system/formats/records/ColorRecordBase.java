/*
 * Holds one java.awt.Color that subclasses either read from a record body or receive in the
 * constructor.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;

import java.awt.Color;
import java.io.IOException;

abstract public class ColorRecordBase extends RecordBase
{
	/**
	 * Null until parseBody runs or a color is passed to the constructor.
	 */
	Color color;

	protected ColorRecordBase()
	{
	}

	public ColorRecordBase(Color color)
	{
		this.color = color;
	}

	@Override
	public void parseBody(byte[] data, int offset, int size)
			throws ViewerException, IOException
	{
		// Reads the color starting at offset through ByteReader.readColor; the size argument is
		// not used.
		this.color = ByteReader.readColor(data, offset);
	}
}
