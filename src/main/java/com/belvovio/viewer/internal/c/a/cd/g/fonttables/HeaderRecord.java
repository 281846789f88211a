package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The Class HeaderRecord.
 */
public class HeaderRecord extends com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable
{
	private float version;
	private int mode;
	private float revision;
	private long checksum;
	private long magicNumber;

	/**
	 * Gets the mode.
	 *
	 * @return the mode
	 */
	public final int getMode()
	{
		return mode;
	}

	/**
	 * Sets the mode.
	 *
	 * @param value the new mode
	 */
	public final void setMode(int value)
	{
		mode = value;
	}

	private long limit;

	/**
	 * Gets the limit.
	 *
	 * @return the limit
	 */
	public final long getLimit()
	{
		return limit;
	}

	private DateTimeNow created = new DateTimeNow();
	private DateTimeNow three = new DateTimeNow();
	private short left;
	private short top;
	private short right;
	private short bottom;
	private int flags;

	/**
	 * Gets the left.
	 *
	 * @return the left
	 */
	public final short getLeft()
	{
		return left;
	}

	/**
	 * Sets the left.
	 *
	 * @param value the new left
	 */
	public final void setLeft(short value)
	{
		left = value;
	}

	/**
	 * Gets the top.
	 *
	 * @return the top
	 */
	public final short getTop()
	{
		return top;
	}

	/**
	 * Sets the top.
	 *
	 * @param value the new top
	 */
	public final void setTop(short value)
	{
		top = value;
	}

	/**
	 * Gets the right.
	 *
	 * @return the right
	 */
	public final short getRight()
	{
		return right;
	}

	/**
	 * Sets the right.
	 *
	 * @param value the new right
	 */
	public final void setRight(short value)
	{
		right = value;
	}

	/**
	 * Gets the bottom.
	 *
	 * @return the bottom
	 */
	public final short getBottom()
	{
		return bottom;
	}

	/**
	 * Sets the bottom.
	 *
	 * @param value the new bottom
	 */
	public final void setBottom(short value)
	{
		bottom = value;
	}

	/**
	 * Gets the flags.
	 *
	 * @return the flags
	 */
	public final int getFlags()
	{
		return flags;
	}

	/**
	 * Sets the flags.
	 *
	 * @param value the new flags
	 */
	public final void setFlags(int value)
	{
		flags = value;
	}

	private int minSize;
	/**
	 * The size.
	 */
	public long size;

	/**
	 * Gets the pivot x.
	 *
	 * @return the pivot x
	 */
	public final short getPivotX()
	{
		return pivotX;
	}

	/**
	 * Sets the pivot x.
	 *
	 * @param value the new pivot x
	 */
	public final void setPivotX(short value)
	{
		pivotX = value;
	}

	private short pivotX;

	/**
	 * Gets the pivot y.
	 *
	 * @return the pivot y
	 */
	public final short getPivotY()
	{
		return pivotY;
	}

	/**
	 * Sets the pivot y.
	 *
	 * @param value the new pivot y
	 */
	public final void setPivotY(short value)
	{
		pivotY = value;
	}

	private short pivotY;
	private short dataFormat;

	/**
	 * Initialize.
	 *
	 * @param reader the reader
	 */
	@Override
	public void initialize(BinaryReader reader)
	{
		reader.setPosition(getOffset() & 0xFFFFFFFFL);
		version = reader.readFixed();
		revision = reader.readFixed();
		checksum = reader.readUnsignedInt();
		magicNumber = reader.readUnsignedInt();
		mode = reader.readUnsignedShort() & 0xFFFF;
		limit = reader.readUnsignedShort() & 0xFFFF;
		reader.readDate(true).copyTo(created);
		reader.readDate(true).copyTo(three);
		left = reader.readShort();
		top = reader.readShort();
		right = reader.readShort();
		bottom = reader.readShort();
		flags = reader.readUnsignedShort() & 0xFFFF;
		minSize = reader.readUnsignedShort();
		pivotX = reader.readInt16();
		pivotY = reader.readInt16();
		dataFormat = reader.readInt16();
		super.initialize(reader);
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
		this.size = 8;

		if (!isOwnsSource() || version != 1)
		{
			super.readData(directory, offsets, lengths);
		}
		else
		{
			ByteStream stream = new ByteStream();
			try
			{
				BinaryWriter writer = new BinaryWriter(stream, true);
				try
				{
					writer.writeFixed(version);
					writer.writeFixed(revision);
					writer.writeUInt32(checksum);
					writer.writeUInt32(magicNumber);
					writer.writeUnsignedShort(mode & 0xFFFF);
					writer.writeUnsignedShort((int)(limit & 0xFFFF));
					writer.writeDate(created.getValue());
					writer.writeDate(three.getValue());
					writer.writeInt16(left);
					writer.writeInt16(top);
					writer.writeInt16(right);
					writer.writeInt16(bottom);
					writer.writeUnsignedShort(flags & 0xFFFF);
					writer.writeUnsignedShort(minSize);
					writer.writeShort(pivotX);
					writer.writeShort(pivotY);
					writer.writeShort(dataFormat);

					finishData(writer, stream, directory, offsets, lengths);
				}
				finally
				{
					if (writer!=null) writer.dispose();
				}
			}
			finally
			{
				if (stream!=null) stream.dispose();
			}
		}
	}

	/**
	 * Instantiates a new header record.
	 *
	 * @param parent the parent
	 * @param itemIndex the item index
	 * @param offset the offset
	 * @param length the length
	 */
	public HeaderRecord(PathNode parent, long itemIndex, long offset, long length)
	{
		super(parent, itemIndex, offset, length);
	}

	/**
	 * Instantiates a new header record.
	 *
	 * @param tables the tables
	 * @param font the font
	 */
	public HeaderRecord(FontTableSet tables, TtfFontBuilder font)
	{
		super(tables, font);
		version = 1f;
		mode = 0;
		revision = 0.0f;
		checksum = 0;
		magicNumber = 1594834165;
		limit = 2048;
		DateTimeNow.now().copyTo(created);
		DateTimeNow.now().copyTo(three);
		left = 0;
		top = 0;
		right = (short)limit;
		bottom = (short)limit;
		flags = 0;
		minSize = 6;
		pivotX = 0;
		pivotY = 1;
		dataFormat = 0;
	}
}
