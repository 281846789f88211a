package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.core.common.graphics.support.content.ByteContent;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The Class ShortTable.
 */
public class ShortTable extends com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable
{
	private short[] shorts;

	/**
	 * Gets the shorts.
	 *
	 * @return the shorts
	 */
	private short[] getShorts()
	{
		load();
		return shorts;
	}

	/**
	 * Gets the short count.
	 *
	 * @return the short count
	 */
	final int getShortCount()
	{
		return getShorts().length;
	}

	/**
	 * The data.
	 */
	public byte[] data;

	/**
	 * Initialize.
	 *
	 * @param reader the reader
	 */
	@Override
	public void initialize(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader)
	{
		super.initialize(reader);
	}

	/**
	 * Parses the table.
	 *
	 * @param reader the reader
	 */
	@Override
	void parse(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader)
	{
		super.parse(reader);
		reader.setPosition(getOffset() & 0xFFFFFFFFL);
		this.data = reader.readBytes((int)getLength());
		BinaryReader reader2 = new BinaryReader(new ByteContent(data));
		try
		{
			int idx = 0;
			this.shorts = new short[data.length / 2];
			while (reader2.getPosition() < data.length)
			{
				shorts[idx++] = reader2.readShort();
			}
		}
		finally
		{
			if (reader2 != null) reader2.dispose();
		}
	}

	/**
	 * Gets the short.
	 *
	 * @param index the index
	 * @return the short
	 */
	final short getShort(int index)
	{
		if (index < getShorts().length) return getShorts()[index];
		return 0;
	}

	/**
	 * Read data.
	 *
	 * @param directory the directory
	 * @param offsets the offsets
	 * @param lengths the lengths
	 */
	@Override
	public void readData(byte[][] directory, long[] offsets, long[] lengths)
	{
		if (isOwnsSource())
		{
			ByteStream stream = new ByteStream();
			try
			{
				BinaryWriter writer = new BinaryWriter(stream, true);
				try
				{
					if (data != null) writer.writeBytes(data);
					finishData(writer, stream, directory, offsets, lengths);
				}
				finally
				{
					if (writer != null) writer.dispose();
				}
			}
			finally
			{
				if (stream != null) stream.dispose();
			}
		}
		else super.readData(directory, offsets, lengths);
	}

	/**
	 * Instantiates a new short table.
	 *
	 * @param parent the parent
	 * @param itemIndex the item index
	 * @param offset the offset
	 * @param length the length
	 */
	public ShortTable(PathNode parent, long itemIndex, long offset, long length)
	{
		super(parent, itemIndex, offset, length);
	}

	/**
	 * Instantiates a new short table.
	 *
	 * @param tables the tables
	 * @param font the font
	 */
	public ShortTable(FontTableSet tables, TtfFontBuilder font)
	{
		super(tables, font);
	}
}
