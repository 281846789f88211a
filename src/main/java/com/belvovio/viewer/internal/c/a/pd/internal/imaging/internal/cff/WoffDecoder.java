/*
 * Reads the WOFF header and table directory, orders the directory entries by tag, and assigns each
 * table a new offset after a 12-byte header and 16 bytes per directory record. Each offset is
 * rounded up to a multiple of 4. It then writes the sfnt header and directory and, for each table
 * in the same order, seeks back into the input to copy or inflate the table bytes, padding with
 * zeros up to the assigned offset. The input must therefore support seeking, while the output is
 * written strictly forward.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BitUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3.Compressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.StreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Array;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.LongFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.Comparator;

/**
 * Converts a WOFF font stream into an SFNT font stream.
 */
public final class WoffDecoder
{

	private WoffDecoder()
	{
	}

	private static class WoffHeader
	{

		private long flavor;
		private long length;
		private int numTables;

		/**
		 * Throws UnsupportedOperationException when the low 32 bits of the first value differ from
		 * the expected signature, before any other field is read.
		 */
		private void read(BinaryReader reader)
		{
			this.flavor = reader.readLong();
			if ((this.flavor & 0xFFFFFFFFL) != 0x774F4646)
			{
				throw new UnsupportedOperationException("Unsupported woff signature version.");
			}

			// header fields that the conversion does not need are read and skipped
			this.length = reader.readLong();
			reader.readLong();
			this.numTables = reader.readUInt16();
			reader.readUInt16();
			reader.readLong();
			reader.readUInt16();
			reader.readUInt16();
			reader.readLong();
			reader.readLong();
			reader.readLong();
			reader.readLong();
			reader.readLong();
		}
	}

	private static class TableDirectoryEntry
	{

		private long tag;
		private long offset;
		private long compLength;
		private long origLength;
		private long checksum;
		private long newOffset;

		/**
		 * Reads the five directory fields in stream order; newOffset is filled in later by
		 * convert.
		 */
		private void read(BinaryReader reader)
		{
			this.tag = reader.readLong();
			this.offset = reader.readLong();
			this.compLength = reader.readLong();
			this.origLength = reader.readLong();
			this.checksum = reader.readLong();
		}
	}

	/**
	 * Orders directory entries by tag value through LongFormatter.compare; the offsets play no
	 * part.
	 */
	private static class OffsetComparator implements Comparator
	{

        public int compareOffsets(TableDirectoryEntry x, TableDirectoryEntry y)
		{
		    // entries are ordered by tag
            return LongFormatter.compare(x.tag, y.tag);
		}

		@Override
		public int compare(Object x, Object y)
		{
			return compareOffsets((TableDirectoryEntry) x, (TableDirectoryEntry) y);
		}
	}

	/**
	 * Rounds up to a multiple of 4; for example, 13 becomes 16 and 16 stays 16.
	 */
	private static int pad4(int v)
	{
		return (v + 3) & ~3;
	}

	/**
	 * Returns the largest k with 2^k <= v by counting powers up from 1. v = 10 passes 1, 2, 4 and
	 * 8 and stops at 16, giving 3; v = 0 gives -1.
	 */
	private static int floorLog2(int v)
	{
		int k = 0;
		while (MathUtils.pow(2.0, k) <= v)
		{
			k++;
		}

		return k - 1;
	}

	public static void convert(Stream2 input, Stream2 output)
	{
		BinaryReader reader = new BinaryReader(input);
		StreamWriter writer = new StreamWriter(output);

		WoffHeader woffHeader = new WoffHeader();
		woffHeader.read(reader);

		TableDirectoryEntry[] tableDirectory = new TableDirectoryEntry[woffHeader.numTables & 0xFFFF];

		for (int i = 0; i < tableDirectory.length; i++)
		{
			TableDirectoryEntry entry = new TableDirectoryEntry();
			entry.read(reader);

			tableDirectory[i] = entry;
		}

		// Sorting has to come before the offset pass, since offsets are assigned and tables are
		// written in array order.
		Array.sort(Array.wrap((Object) tableDirectory), new OffsetComparator());

		// Data starts after the 12-byte sfnt header and one 16-byte record per table; 10 tables
		// give 172, which is already a multiple of 4.
		int offset = 12 + (woffHeader.numTables & 0xFFFF) * 16;

		for (int i = 0; i < tableDirectory.length; i++)
		{
			offset = pad4(offset);
			tableDirectory[i].newOffset = offset;
			// Offsets advance by the uncompressed length, which is the size readTableData returns
			// for inflated tables.
			offset += (int) (tableDirectory[i].origLength & 0xFFFFFFFFL);
		}

		// Each value is passed through BitUtils byte reversal before it is written.
		writer.writeInt32(BitUtils.reverseBytes(woffHeader.length));
		writer.writeInt16(BitUtils.reverseBytes16(woffHeader.numTables));

		// The binary-search fields follow the sfnt header layout: 10 tables give entrySelector 3,
		// searchRange 128 and rangeShift 160 - 128 = 32.
		int maxPow = floorLog2(woffHeader.numTables & 0xFFFF);
		int searchRange = (1 << maxPow) * 16;

		writer.writeInt16(BitUtils.reverseBytes16(searchRange));
		writer.writeInt16(BitUtils.reverseBytes16(maxPow));
		writer.writeInt16(BitUtils.reverseBytes16(((woffHeader.numTables & 0xFFFF) * 16) - (searchRange & 0xFFFF)));

		for (int i = 0; i < tableDirectory.length; i++)
		{
			writer.writeInt32(BitUtils.reverseBytes(tableDirectory[i].tag));
			writer.writeInt32(BitUtils.reverseBytes(tableDirectory[i].checksum));
			writer.writeInt32(BitUtils.reverseBytes(tableDirectory[i].newOffset));
			writer.writeInt32(BitUtils.reverseBytes(tableDirectory[i].origLength));
		}

		for (int i = 0; i < tableDirectory.length; i++)
		{
			// Zero bytes fill the gap between the end of the previous table and this table's
			// aligned offset. This relies on the header and directory ending exactly at 12 bytes
			// plus 16 per table.
			int paddingSize = (int) ((tableDirectory[i].newOffset & 0xFFFFFFFFL) - writer.getBaseStream().getPosition());
			if (paddingSize > 0)
			{
				writer.write(new byte[paddingSize]);
			}

			writer.write(readTableData(reader, tableDirectory[i]));
		}

		output.flush();
	}

	/**
	 * Seeks to the entry's offset in the input and reads compLength bytes. When origLength is
	 * larger, the bytes are inflated by Compressor into an origLength buffer; otherwise they are
	 * returned as stored.
	 */
	private static byte[] readTableData(BinaryReader br, TableDirectoryEntry entry)
	{
		br.getBaseStream().seek(entry.offset & 0xFFFFFFFFL, 0);

		byte[] compressed = br.readBytes((int) (entry.compLength & 0xFFFFFFFFL));
		if ((entry.origLength & 0xFFFFFFFFL) > (entry.compLength & 0xFFFFFFFFL))
		{
			Compressor inflater = new Compressor(new MemoryStream2(compressed), 1);

			byte[] expanded = new byte[(int) (entry.origLength & 0xFFFFFFFFL)];
			inflater.read(expanded, 0, expanded.length);

			return expanded;
		}

		return compressed;
	}
}
