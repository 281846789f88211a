/*
 * Parses a flood-fill record into a start position, a color and a trailing integer, reading 8, 4
 * and 4 bytes in that order. This class defines only parsing and the record type; playback is
 * whatever RecordParser provides.
 */
package com.belvovio.viewer.internal.c.a.a.c.emf;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;

public final class ExtFloodFillRecord extends RecordParser
{
	Point position;
	Color color;
	int value;

	@Override
	public void readData(byte[] state, int dataIndex, int dataSize) throws StreamException, IOException
	{
		position = ByteReader.readPointInt(state, dataIndex);
		dataIndex += 8;
		color = ByteReader.readColor(state, dataIndex);
		dataIndex += 4;
		value = ByteReader.readInt(state, dataIndex);
	}

	public int getType()
	{
		return 0x35;
	}
}
