package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.gstate.ByteRangeMap;
import com.belvovio.viewer.internal.c.a.cd.g.gstate.TrueTypeInterpreter;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * The Class LazyBytes.
 */
public class LazyBytes extends com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable
{
	/**
	 * The bytes.
	 */
	public byte[] bytes;

	/**
	 * Gets the bytes.
	 *
	 * @return the bytes
	 */
	public final byte[] getBytes()
	{
		load();
		return bytes;
	}

	final byte[] getRawBytes()
	{
		load();
		return bytes;
	}

	private ByteRangeMap resultHolder = new ByteRangeMap();

	/**
	 * Gets the result.
	 *
	 * @return the result
	 */
	public final ByteRangeMap getResult()
	{
		ensureLoaded();
		return resultHolder;
	}

	/**
	 * Initialize.
	 *
	 * @param reader the reader
	 */
	@Override
	public void initialize(BinaryReader reader)
	{
		super.initialize(reader);
	}

	/**
	 * Parses the table.
	 *
	 * @param reader the reader
	 */
	@Override
	void parse(BinaryReader reader)
	{
		super.parse(reader);
		reader.setPosition(getOffset() & 0xFFFFFFFFL);
		this.bytes = reader.readBytes((int)getLength());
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
					if (bytes != null) writer.writeBytes(bytes);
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

	private Object lock3 = new Object();
	private volatile boolean loaded2 = false;

	private void ensureLoaded()
	{
		if (!loaded2)
		{
			synchronized (lock3)
			{
				if (!loaded2)
				{
					TrueTypeInterpreter interpreter = new TrueTypeInterpreter(getRawBytes(), getStream(),
																		new FontSize());
					interpreter.run();
					resultHolder = interpreter.getCallStack();
					loaded2 = true;
				}
			}
		}
	}

	/**
	 * Instantiates a new lazy bytes.
	 *
	 * @param parent the parent
	 * @param itemIndex the item index
	 * @param offset the offset
	 * @param length the length
	 */
	public LazyBytes(PathNode parent, long itemIndex, long offset, long length)
	{
		super(parent, itemIndex, offset, length);
	}

	/**
	 * Instantiates a new lazy bytes.
	 *
	 * @param tables the tables
	 * @param font the font
	 */
	public LazyBytes(FontTableSet tables, TtfFontBuilder font)
	{
		super(tables, font);
	}
}
