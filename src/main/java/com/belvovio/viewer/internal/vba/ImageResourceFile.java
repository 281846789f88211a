/*
 * Holds a three-part structure, a ProjectInfo header, an EntryList table and a
 * ProjectModulesRecord trailer, and moves it to and from a PropertySetStream. Reading passes the
 * stored bytes through RecordCodec.rewrite and then parses header, table, trailer and a fixed
 * terminator. Writing serializes the same sequence and stores the result of RecordCodec.compress.
 * When read from a stream, the table and trailer are built with the value from
 * header.getSysKind(), so the header has to be parsed first.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ImageResourceFile
{

	private ProjectInfo header;
	private EntryList table;
	private ProjectModulesRecord trailer;

	/**
	 * Creates the content for the given code page and project name.
	 */
	ImageResourceFile(int codePage, String projectName)
	{
		header = new ProjectInfo(codePage, projectName);
		// When built in memory, all three parts get the code page passed in, not a value read from
		// data.
		table = new EntryList(TypeUtil.toInt(codePage, 8));
		trailer = new ProjectModulesRecord(TypeUtil.toInt(codePage, 8));
	}

	/**
	 * Reads the content from the given stream.
	 */
	ImageResourceFile(PropertySetStream infoStream)
	{
		if (infoStream == null) throw new ArgumentNullException3();
		header = new ProjectInfo();
		// writeTo stores RecordCodec.compress output, and this path runs the stored bytes through
		// RecordCodec.rewrite before any parsing.
		BufferStream dataReader = new BufferStream(RecordCodec.rewrite(infoStream.getData()));
		try {
			BinaryReader reader = new BinaryReader(dataReader);
			try {
				readFrom(reader);
			} finally {
				if (reader != null)
					reader.dispose();
			}
		} finally {
			if (dataReader != null)
				dataReader.dispose();
		}
	}

	/**
	 * Writes the content to the given stream.
	 */
	void writeTo(PropertySetStream infoStream)
	{
		BufferStream dataStream = new BufferStream();
		try {
			RecordWriter writer = new RecordWriter(dataStream);
			try {
				writeContent(writer);

				byte[] payload = dataStream.toArray();
				// The whole serialized payload is compressed in one call, after every part and the
				// terminator are written.
				byte[] compressed = RecordCodec.compress(payload);

				infoStream.setData(compressed);
			} finally {
				if (writer != null)
					writer.dispose();
			}
		} finally {
			if (dataStream != null)
				dataStream.dispose();
		}
	}

	private void readFrom(BinaryReader reader)
	{
		header.read(reader);
		// The table is created only here, after the header is read, because its constructor
		// argument comes from header.getSysKind().
		table = new EntryList(TypeUtil.toInt(header.getSysKind().getValue(), 8));
		table.read(reader);
		trailer = new ProjectModulesRecord(TypeUtil.toInt(header.getSysKind().getValue(), 8));
		trailer.read(reader);

		// Terminator check: a 16-bit 0x10 followed by a 32-bit zero; anything else throws
		// RecordFormatException.
		if (TypeUtil.toUInt16(reader.readUInt16(), 8) != 0x10)
		{
			throw new RecordFormatException();
		}

		if (TypeUtil.toUInt32(reader.readUInt32(), 10) != 0x00)
		{
			throw new RecordFormatException();
		}
	}

	private void writeContent(RecordWriter writer)
	{
		header.write(writer);
		table.write(writer);
		trailer.write(writer);
		// Emits the same terminator readFrom checks, so written output can be parsed back.
		writer.writeUInt16(TypeUtil.toUInt16(0x10, 9));
		writer.writeUInt32(TypeUtil.toUInt32(0x00, 9));
	}

	/// <summary>
	/// Gets the context header.
	/// </summary>
	/// <value>The header.</value>
	public ProjectInfo getHeader()
	{
		return header;
	}

	/// <summary>
	/// Gets the context table.
	/// </summary>
	/// <value>The table.</value>
	public EntryList getTable()
	{
		return table;
	}

	/// <summary>
	/// Gets the context trailer.
	/// </summary>
	/// <value>The trailer.</value>
	public ProjectModulesRecord getTrailer()
	{
		return trailer;
	}
}
