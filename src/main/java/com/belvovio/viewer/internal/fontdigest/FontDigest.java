/*
 * Reads a font's table directory and table bytes, either from a stream or from an offset inside a
 * shared buffer, into a digest that holds a tag-keyed map of built tables, and writes such a
 * digest back out. Builder is the only way to create one. createFromStream or createFromData
 * parses the directory into sorted records, copies or slices each table's bytes, and makes one
 * table builder per tag. build then links the dependent builders, builds every table with head
 * last, and hands the map to a new FontDigest. write orders the tags, computes each table's padded
 * offset, writes the directory, then writes the table bodies in the same order.
 */
package com.belvovio.viewer.internal.fontdigest;

import com.belvovio.viewer.internal.core.runtime.platform.system.BigNumber;
import com.belvovio.viewer.internal.core.runtime.platform.system.ComparisonException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.runtime.platform.support.arrays.StringFormatter;
import com.belvovio.viewer.internal.core.runtime.platform.support.fontio.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.runtime.platform.support.fontio.FontData;
import com.belvovio.viewer.internal.core.runtime.platform.support.fontio.FontReader;
import com.belvovio.viewer.internal.core.runtime.platform.support.fontio.FontWriter;
import com.belvovio.viewer.internal.core.runtime.platform.support.fontmath.Fixed;
import com.belvovio.viewer.internal.core.runtime.platform.support.fontmath.FontMath;
import com.belvovio.viewer.internal.core.runtime.platform.support.fonttable.ArchiveException;
import com.belvovio.viewer.internal.core.runtime.platform.support.fonttable.CrossPaintContext;
import com.belvovio.viewer.internal.core.runtime.platform.support.fonttable.TableRecord;
import com.belvovio.viewer.internal.core.runtime.platform.support.io7.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.runtime.platform.support.io7.LabelSize;
import com.belvovio.viewer.internal.iteration.CollectionIterator;
import com.belvovio.viewer.internal.core.runtime.platform.support.tables.BaseRecord;
import com.belvovio.viewer.internal.core.runtime.platform.support.tables.ConditionalOperand;
import com.belvovio.viewer.internal.core.runtime.platform.support.tables.HmtxTable;
import com.belvovio.viewer.internal.core.runtime.platform.support.tables.MaxpTable;
import com.belvovio.viewer.internal.core.runtime.platform.support.tables.bitsPerPixel;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.core.runtime.platform.support.truetype.LocaTable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The Font digest
 */
public class FontDigest
{
	/**
	 * Built by Fixed.of(1, 0); this is the version a Builder keeps until a directory overwrites
	 * it.
	 */
	public static int defaultVersion = Fixed.of(1, 0);
	/**
	 * Holds the directory fields and per-table builders parsed from one font; a single build call
	 * consumes them and clears the table state.
	 */
	public static class Builder
	{
		private FontDigestReader reader;
		private int version = FontDigest.defaultVersion;
		private int tableCount;
		private int searchRange;
		private int entrySelector;
		private int rangeShift;
		private byte[] data;
		/**
		 * Table builders keyed by tag; empty on construction, replaced after parsing, and set to
		 * null by build.
		 */
		private Map<Integer, CrossPaintContext.Builder> pendingTables;
		/**
		 * Raw bytes for each directory record, either copied out of the stream or sliced from the
		 * shared buffer.
		 */
		private Map<TableRecord, DiagonalPaintContext> tableData;

		private Builder(FontDigestReader reader)
		{
			this.reader = reader;
			this.pendingTables = new HashMap<Integer, CrossPaintContext.Builder>();
		}

		/**
		 * Parses the directory, copies every table out of the stream and creates the builders; the
		 * finally block closes the reader's underlying stream whether or not parsing succeeds.
		 */
		private void readStream(LabelSize stream)
		{
			if (stream == null)
			{
				throw new BigNumber("No input stream for font.");
			}

			FontReader fontStream = null;

			try
			{
				fontStream = new FontReader(stream);
				List<TableRecord> tableEntries = this.readDirectory(fontStream);
				this.tableData = FontDigest.Builder.readTables(tableEntries, fontStream);
				this.pendingTables = FontDigest.Builder.createTableBuilders(this.tableData);

			}
			finally
			{
				fontStream.getStream().close();
			}
		}

		/**
		 * Same parse as readStream but over an in-memory buffer, with the directory starting at
		 * offset and the tables sliced rather than copied.
		 */
		private void readData(DiagonalPaintContext data, int offset)
		{
			if (data == null)
			{
				throw new BigNumber("No data for font.");
			}

			List<TableRecord> tableEntries = this.readDirectoryAt(data, offset);

			this.tableData = FontDigest.Builder.readTableData(tableEntries, data);

			this.pendingTables = FontDigest.Builder.createTableBuilders(this.tableData);
		}

		/**
		 * Creates a builder and parses the whole font from the stream; a null stream throws
		 * BigNumber.
		 */
		public static Builder createFromStream(FontDigestReader reader, LabelSize stream)
		{
			FontDigest.Builder builder = new FontDigest.Builder(reader);

			builder.readStream(stream);

			return builder;
		}

		/**
		 * Creates a builder for a font whose directory starts at offset inside data; null data
		 * throws BigNumber.
		 */
		public static Builder createFromData(FontDigestReader reader, DiagonalPaintContext data, int offset)
		{
			FontDigest.Builder builder = new FontDigest.Builder(reader);

			builder.readData(data, offset);

			return builder;
		}

		/**
		 * If no builders are pending, the digest's table map is left null. Afterwards the pending
		 * builders and raw table data are dropped, so the Builder keeps no table state.
		 */
		public FontDigest build()
		{
			Map<Integer, CrossPaintContext> newTables = null;
			FontDigest font = new FontDigest(this.version, this.data);

			if (this.pendingTables.size() > 0)
			{
				newTables = FontDigest.Builder.buildTableMap(font, this.pendingTables);
			}

			font.tables = newTables;

			this.pendingTables = null;
			this.tableData = null;

			return font;
		}

		/**
		 * A second record with the same tag replaces the earlier builder in the map, because put
		 * overwrites by key.
		 */
		private static Map<Integer, CrossPaintContext.Builder> createTableBuilders(Map<TableRecord, DiagonalPaintContext> tableData)
		{
			Map<Integer, CrossPaintContext.Builder> tables = new HashMap<Integer, CrossPaintContext.Builder>();

			for (TableRecord table : tableData.keySet())
			{
				CrossPaintContext.Builder builder = FontDigest.Builder.createTableBuilder(table, tableData.get(table));
				tables.put(table.getTag(), builder);
			}

			FontDigest.Builder.linkTables(tables);

			return tables;
		}

		private static CrossPaintContext.Builder createTableBuilder(TableRecord entry, DiagonalPaintContext tableData)
		{
			return CrossPaintContext.Builder.create(entry, tableData);
		}


		/**
		 * Builds every non-head table in map iteration order and sums their checksums, then gives
		 * the sum to the head builder as its checksum adjustment only if some built table reported
		 * a change. Any builder that is not ready makes the whole build fail with
		 * ComparisonException. The final sum, which includes the head table's checksum, is masked
		 * to 32 bits and stored on the font.
		 */
		private static Map<Integer, CrossPaintContext> buildTableMap(FontDigest font,
															   Map<Integer, CrossPaintContext.Builder> pendingTables)
		{
			Map<Integer, CrossPaintContext> tables = new HashMap<Integer, CrossPaintContext>();

			FontDigest.Builder.linkTables(pendingTables);

			CrossPaintContext table = null;
			// Accumulates table checksums, not file positions; as a long it does not wrap before
			// the final 32-bit mask.
			long offset = 0L;
			ConditionalOperand.Builder head = null;
			boolean anyChanged = false;

			for (CrossPaintContext.Builder builder: pendingTables.values())
			{
				table = null;

				int tableType = BasicAllocator.isHeadTag(builder.getHeader().getTag()) ? 1 : 0;

				// the head table is built last, once the checksums of all other tables are known
				if (tableType == 1)
				{
					head = (ConditionalOperand.Builder)builder;
					continue;
				}
				else if (builder.isReady())
				{
					anyChanged |= builder.isChanged();
					table = (CrossPaintContext) builder.build();
				}

				if (table == null)
				{
					throw new ComparisonException("Unable to build table - " + builder);
				}

				offset += table.getChecksum();

				tables.put(table.getHeader().getTag(), table);
			}

			table = null;

			if (head != null)
			{
				if (anyChanged)
				{
					head.setChecksumAdjustment(offset);
				}

				if (head.isReady())
				{
					anyChanged |= head.isChanged();
					table = (CrossPaintContext) head.build();
				}

				if (table == null)
				{
					throw new ComparisonException("Unable to build table - " + head);
				}

				offset += table.getChecksum();

				tables.put(table.getHeader().getTag(), table);
			}

			// For checksums summing to 0x100000005 the stored value is 5.
			font.length = offset & 0xFFFFFFFFL;
			return tables;
		}

		/**
		 * Hands each builder the data of the tables it depends on: hmtx gets maxp and hhea, loca
		 * gets maxp and head, and hdmx gets maxp. Each link is made only when both builders are
		 * present, so a font missing one is left unlinked rather than failing. The casts require
		 * each tag to map to the matching builder type.
		 */
		private static void linkTables(Map<Integer, CrossPaintContext.Builder> tables)
		{
			ConditionalOperand.Builder head = ((ConditionalOperand.Builder)(tables.get(BasicAllocator.HEAD)));
			BaseRecord.Builder hhea = ((BaseRecord.Builder)(tables.get(BasicAllocator.HHEA)));
			MaxpTable.Builder maxp = ((MaxpTable.Builder)(tables.get(BasicAllocator.MAXP)));
			LocaTable.Builder loca = ((LocaTable.Builder)(tables.get(BasicAllocator.LOCA)));
			HmtxTable.Builder hmtx = ((HmtxTable.Builder)(tables.get(BasicAllocator.HMTX)));

			com.belvovio.viewer.internal.fontdigest.Builder hdmx = ((com.belvovio.viewer.internal.fontdigest.Builder)(tables.get(BasicAllocator.HDMX)));

			if (hmtx != null)
			{
				if (maxp != null)
				{
					hmtx.setMaxpData(maxp.getData());
				}

				if (hhea != null)
				{
					hmtx.setHheaData(hhea.getData());
				}
			}

			if (loca != null)
			{
				if (maxp != null)
				{
					loca.setMaxpData(maxp.getData());
				}

				if (head != null)
				{
					loca.setHeadData(head.getData());
				}
			}

			if (hdmx != null && maxp != null)
			{
				hdmx.setMaxpData(maxp.getData());
			}
		}

		/**
		 * Reads the offset table at the stream's current position: version, table count and the
		 * three search fields, then one record per table (tag, checksum, offset, length). The
		 * records are sorted with READ_ORDER before being returned.
		 */
		private List<TableRecord> readDirectory(FontReader fontStream)
		{
			List<TableRecord> pending = new LinkedList<TableRecord>();

			this.version = fontStream.readFixed();

			this.tableCount = fontStream.readUShort();
			this.searchRange = fontStream.readUShort();
			this.entrySelector = fontStream.readUShort();
			this.rangeShift = fontStream.readUShort();

			// tableCount comes from an unsigned 16-bit field, so at most 65535 records are read.
			for (int i = 0; i < this.tableCount; i++)
			{
				pending.add(new TableRecord(fontStream.readULongAsInt(), fontStream.readULong(), fontStream.readULongAsInt(), fontStream.readULongAsInt()));
			}

			Collections.sort(pending, TableRecord.READ_ORDER);

			return pending;
		}

		/**
		 * Copies each table into its own buffer of the record's length, visiting the records in
		 * list order. Each skip distance is the record's offset minus the position where the
		 * previous copy stopped.
		 */
		private static Map<TableRecord, DiagonalPaintContext> readTables(List<TableRecord> tableEntries, FontReader fontStream)
		{
			Map<TableRecord, DiagonalPaintContext> tableData = new HashMap<TableRecord, DiagonalPaintContext>();

			for (TableRecord tableEntry : tableEntries)
			{
				fontStream.skip(tableEntry.getOffset() - fontStream.getPosition());

				// Wraps the stream in a reader limited to this table's length before copying.
				FontReader span = new FontReader(fontStream.getStream(), tableEntry.getLength());

				DiagonalPaintContext stream = DiagonalPaintContext.allocate(tableEntry.getLength());
				stream.copyFrom(span.getStream(), tableEntry.getLength());

				tableData.put(tableEntry, stream);
			}

			return tableData;
		}

		/**
		 * Reads the same header fields at fixed positions from offset: version at +0, count at +4,
		 * and the search fields at +6, +8 and +10. Records start at offset + 12 and are 16 bytes
		 * apart, so the third record sits at offset + 44.
		 */
		private List<TableRecord> readDirectoryAt(FontData fontData, int offset)
		{
			List<TableRecord> tableEntries = new LinkedList<TableRecord>();

			this.version = fontData.readFixed(offset + 0);
			this.tableCount = fontData.readUShort(offset + 4);
			this.searchRange = fontData.readUShort(offset + 6);
			this.entrySelector = fontData.readUShort(offset + 8);
			this.rangeShift = fontData.readUShort(offset + 10);

			int dirOffset = offset + 12;

			for (int i = 0; i < this.tableCount; i++, dirOffset += 16)
			{
				tableEntries.add(new TableRecord(fontData.readULongAsInt(dirOffset + 0), fontData.readULong(dirOffset + 4), fontData.readULongAsInt(dirOffset + 8), fontData.readULongAsInt(dirOffset + 12)));
			}

			Collections.sort(tableEntries, TableRecord.READ_ORDER);

			return tableEntries;
		}

		/**
		 * Each record's offset is used as an absolute position in data, not as a position relative
		 * to the directory's offset.
		 */
		private static Map<TableRecord, DiagonalPaintContext> readTableData(List<TableRecord> tableEntries, DiagonalPaintContext data)
		{
			Map<TableRecord, DiagonalPaintContext> tableData = new HashMap<TableRecord, DiagonalPaintContext>(tableEntries.size());

			for (TableRecord tableEntry : tableEntries)
			{
				tableData.put(tableEntry, (DiagonalPaintContext) data.slice(tableEntry.getOffset(), tableEntry.getLength()));
			}

			return tableData;
		}


	}

	/**
	 * Version read from the directory and written back unchanged as the file's first field.
	 */
	private int format;
	private byte[] data;
	/**
	 * Holds the 32-bit sum of all table checksums, set by buildTableMap.
	 */
	private long length;
	private Map<Integer, CrossPaintContext> tables;
	/**
	 * Default write orders filled by the static block; defaultTableOrder picks one of them.
	 */
	private static List<Integer> macTableIds = new LinkedList<Integer>();
	private static List<Integer> windowsTableIds = new LinkedList<Integer>();

	private FontDigest(int format, byte[] data)
	{
		this.format = format;
		this.data = data;
	}

	public int getFormat()
	{
		return this.format;
	}

	/**
	 * Returns null when no data is held; otherwise returns a newly allocated array of the same
	 * length, filled via BaseArray.copyArray, rather than the stored array.
	 */
	public byte[] getData()
	{
		if (this.data == null)
		{
			return null;
		}

		byte[] data = new byte[BaseArray.wrap(this.data).getLength()];
		BaseArray.copyArray(BaseArray.wrap(this.data), BaseArray.wrap(data), BaseArray.wrap(this.data).getLength());
		return data;
	}

	public int getTableCount()
	{
		return this.tables.size();
	}

	public Iterator<CrossPaintContext> iterateTables()
	{
		return new CollectionIterator<CrossPaintContext>(this.tables.values());
	}

	public boolean hasTable(int tableId)
	{
		return this.tables.containsKey(tableId);
	}

	/**
	 * Returns null when the font has no table with this tag.
	 */
	public CrossPaintContext getTable(int tableId)
	{
		return this.tables.get(tableId);
	}

	/**
	 * Returns the digest's own map, so changes made through it affect getTable, iterateTables and
	 * write.
	 */
	public Map<Integer, CrossPaintContext> getTableMap()
	{
		return this.tables;
	}

	/**
	 * Prints each data byte as two hex digits, then the format and table count in brackets, then
	 * one tab-indented line per table.
	 */
	@Override
	public String toString()
	{
		TextBuilder sb = new TextBuilder();

		sb.appendString("digest = ");
		byte[] digest = this.getData();

		if (digest != null)
		{
			for (int i = 0; i < digest.length; i++)
			{
				// The mask gives 0..255, so negative bytes print as unsigned; values below 16 get
				// a leading 0, so byte 7 prints as 07.
				int v = digest[i] & 255;
				if (v < 16)
				{
					sb.appendString("0");
				}

				sb.appendString(StringFormatter.format("{0:x}", new Object[] {Integer.valueOf(v)}));
			}
		}

		sb.appendString("\n[");

		sb.appendString(Fixed.format(this.format));

		sb.appendString(", ");

		sb.appendInt(this.getTableCount());

		sb.appendString("]\n");

		for (Iterator it = this.iterateTables(); it.hasNext();)
		{
			ArchiveException table = (ArchiveException) it.next();

			sb.appendString("\t");
			sb.appendObject(table);
			sb.appendString("\n");
		}

		return sb.toString();
	}



	/**
	 * tableOrder may be null to use the default order; tags it names that the font lacks are
	 * ignored.
	 */
	public void write(CacheAwareAllocator stream, List<Integer> tableOrder)
	{
		List<Integer> orderedTables = orderTableIds(tableOrder);

		List<TableRecord> layout = this.layoutTables(orderedTables);

		FontWriter writer = new FontWriter(stream);

		this.writeDirectory(writer, layout);
		this.writePadding(writer, layout);
	}

	private List<TableRecord> layoutTables(List<Integer> tableOrder)
	{
		List<Integer> orderedTables = orderTableIds(tableOrder);

		List<TableRecord> layout = new LinkedList<TableRecord>();

		// Tables start after the 12-byte header and one 16-byte record per table, so with 10
		// tables the first starts at byte 172.
		int offset = 12 + getTableCount() * 16;

		for (int i : orderedTables)
		{
			CrossPaintContext table = this.tables.get(i);

			if (table != null)
			{
				layout.add(new TableRecord(i, table.getChecksum(), offset, table.getHeader().getLength()));
				// Advances by the data length rounded up to a multiple of 4, so a 13-byte table
				// moves the next offset by 16.
				offset += table.getDataLength() + 3 & ~3;
			}
		}

		return layout;
	}

	private void writeDirectory(FontWriter writer, List<TableRecord> layout)
	{
		int entrySelector = 0;
		int searchRange = 0;
		int rangeShift = 0;

		writer.writeFixed(this.format);
		writer.writeUShort(layout.size());

		// For 10 tables, if log2 returns 3, searchRange is 128 and rangeShift is 160 - 128 = 32.
		entrySelector = FontMath.log2(layout.size());
		// 16 * 2^entrySelector
		searchRange = 2 << entrySelector - 1 + 4;
		rangeShift = layout.size() * 16 - searchRange;

		writer.writeUShort(searchRange);
		writer.writeUShort(entrySelector);
		writer.writeUShort(rangeShift);

		// Directory records are written in WRITE_ORDER from a sorted copy while bodies follow
		// layout order; the offsets were fixed in layout, so each record still points at its body.
		List<TableRecord> sorted = new LinkedList<TableRecord>(layout);

		Collections.sort(sorted, TableRecord.WRITE_ORDER);

		for (TableRecord table : sorted)
		{
			writer.writeULong((long) table.getTag());
			writer.writeULong(table.getChecksum());
			writer.writeULong((long) table.getOffset());
			writer.writeULong((long) table.getLength());
		}
	}

	/**
	 * Serializes each table in layout order and pads with zero bytes to a 4-byte boundary,
	 * matching the offsets from layoutTables; a 13-byte table gets 3 zeros. A layout tag with no
	 * table in the map throws BigNumber.
	 */
	private void writePadding(FontWriter writer, List<TableRecord> layout)
	{
		for (TableRecord table : layout)
		{
			CrossPaintContext ct = this.getTable(table.getTag());

			if (ct == null)
			{
				throw new BigNumber("Table out of sync with font header.");
			}

			int length = ct.serialize(writer.getStream());
			int length2 = (length + 3 & ~3) - length;

			for (int i = 0; i < length2; i++)
			{
				writer.writeByte(0);
			}
		}
	}


	/**
	 * Places the tags from tableOrder that the font has first, in that order, then every remaining
	 * tag in the map's key iteration order, so each present table appears in the result.
	 */
	private List<Integer> orderTableIds(List<Integer> tableOrder)
	{
		List<Integer> order = new LinkedList<Integer>();

		if (tableOrder == null)
		{
			tableOrder = this.defaultTableOrder();
		}

		// Starts with every present tag; each requested tag that is found is removed, leaving the
		// ones to append.
		LinkedList<Integer> pendingTables = new LinkedList<Integer>();
		for (Integer k : this.tables.keySet())
			pendingTables.add(k.intValue());

		for (int i : tableOrder)
		{
			if (this.hasTable(i))
			{
				order.add(i);
				// Removes by Integer value; an int argument would select remove by index.
				pendingTables.remove(Integer.valueOf(i));
			}
		}

		for (int j : pendingTables)
		{
			order.add(j);
		}

		return order;
	}

	/**
	 * A font with a CFF table gets macTableIds; every other font gets windowsTableIds.
	 */
	private List<Integer> defaultTableOrder()
	{
		if (this.hasTable(BasicAllocator.CFF))
		{
			return macTableIds;
		}

		return windowsTableIds;
	}

	/**
	 * Fills the two default orders once, at class load; tags not listed here are still written,
	 * after the listed ones.
	 */
	static
	{
		for (int i : new int[] {BasicAllocator.HEAD, BasicAllocator.HHEA, BasicAllocator.MAXP, BasicAllocator.OS2, BasicAllocator.NAME, BasicAllocator.CMAP, BasicAllocator.POST, BasicAllocator.CFF})
		{
			macTableIds.add(Integer.valueOf(i));
		}

		for (int i : new int[] {BasicAllocator.HEAD, BasicAllocator.HHEA, BasicAllocator.MAXP, BasicAllocator.OS2, BasicAllocator.HMTX, BasicAllocator.LTSH, BasicAllocator.VDMX, BasicAllocator.HDMX, BasicAllocator.CMAP, BasicAllocator.FPGM, BasicAllocator.PREP, BasicAllocator.CVT, BasicAllocator.LOCA, BasicAllocator.GLYF, BasicAllocator.KERN, BasicAllocator.NAME, BasicAllocator.POST, BasicAllocator.GASP, BasicAllocator.PCLT, BasicAllocator.DSIG})
		{
			windowsTableIds.add(Integer.valueOf(i));
		}
	}
}
