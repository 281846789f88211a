/*
 * Loads a WOFF or WOFF2 font from a seekable stream and writes it back out through the inherited
 * writeTables. readFont checks the stream, records its length and reads the leading 32-bit
 * signature. It then dispatches either to a WOFF2 path (GlyfTableDecoder plus WoffFontBuilder) or
 * to a WOFF path (WoffTableReader). Both paths return tables keyed by tag and pass the parsed
 * header back through a one-element array, and save uses that header's flavor for the output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.shared.impl.runtime.collections.generic.GraphicsState;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class WoffFontLoader extends SfntWriter
{
	protected DataStream source;

	private static final long WOFF_SIGNATURE = 2001684038l;

	private static final long WOFF2_SIGNATURE = 2001684018l;

	private static final long TTC_SIGNATURE = 1953784678l;

	public WoffFontLoader(DataStream source, Stream2 stream)
	{
		this.source = source;
		this.stream = stream;
	}

	@Override
	public void save()
	{
		// The one-element array is an out-parameter, so readFont can hand back both the tables and
		// the header.
		WoffHeader[] header = new WoffHeader[1];
		// Java evaluates arguments left to right, so readFont fills header[0] before
		// header[0].getFlavor() is called further down this argument list.
		writeTables(readFont(header), new TableTask()
		{

			@Override
			public long tableOffset(TableRecord table)
			{
				return 8;
			}
		}, header[0].getFlavor(), stream);
	}

	/**
	 * Gets the value of totalLength property.
	 */
	private long totalLength;

	public long getTotalLength()
	{
		return totalLength;
	}

	/**
	 * Reads the WOFF or WOFF2 tables and fills the header.
	 */
	protected GraphicsState<String, TableRecord> readFont(WoffHeader[] header)
	{
		Stream2 stream;
		stream = source.getStream();
		if (stream.canRead() == false || stream.canSeek() == false)
		{
			throw new WoffException("Can't read stream with WOFF data");
		}
		if (stream.getLength() == 0)
		{
			throw new WoffException("Empty WOFF");
		}
		// totalLength is set only once the checks above pass, so getTotalLength stays 0 until a
		// readFont call gets this far.
		totalLength = stream.getLength();

		try
		{
			// Rewinds to the start, so the signature is read from offset 0 whatever position the
			// stream was left at.
			stream.seek(0, 0);

			BinaryReader reader = new BinaryReader(source);
			try
			{
				long signature = reader.readUInt32();
				// The int cast is exact because both accepted signatures are below 2^31; the two
				// case labels equal WOFF2_SIGNATURE and WOFF_SIGNATURE.
				switch ((int) signature)
				{
					case 2001684018:
						header[0] = new WoffFontHeader();
						header[0].setSignature(signature);
						GlyfTableDecoder.readHeader(reader, (WoffFontHeader)header[0]);
						// A WOFF2 file whose flavor equals TTC_SIGNATURE is rejected before any
						// table is read.
						if (header[0].getFlavor() == TTC_SIGNATURE)
						{
							throw new WoffException("Woff file is a font collection. Woff font collections are not supported yet");
						}
						return new WoffFontBuilder(reader, (WoffFontHeader)header[0]).readTables();
					case 2001684038:
						WoffTableReader tableReader = new WoffTableReader(reader, signature);
						GraphicsState<String, TableRecord> result = tableReader.readTables();
						header[0] = tableReader.getHeader();
						return result;
					default:
						throw new WoffException(StringHelper.format("Incorrect signature for woff file: {0}", new Object[]{Long.valueOf(signature)}));
				}
			}
			finally
			{
				if (reader != null)
				{
					reader.dispose();
				}
			}

		}
		catch (IllegalStateException ex)
		{
			// Only IllegalStateException is converted here, and the original exception is not
			// attached to the WoffException.
			throw new WoffException("Error reading WOFF data");
		}
	}

	protected void readExtraTables(BinaryReader reader, long position, GraphicsState<String, TableRecord> tables)
	{
	}

	protected void writeExtraTables(BinaryReader reader, long position, GraphicsState<String, TableRecord> tables)
	{
	}
}
