/*
 * Reads a WOFF font whose signature the caller has already consumed. It parses the header, rejects
 * a non-zero reserved field and reads every directory entry. It validates all entries before
 * reading any table data into a map keyed by tag. The header built along the way is available from
 * getHeader.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.impl.runtime.collections.generic.GraphicsState;

class WoffTableReader extends WoffReaderBase implements WoffTablesProvider
{

	/**
	 * Source reader.
	 */
	private BinaryReader reader;

	/**
	 * Signature of the reading font.
	 */
	private long signature;

	/**
	 * WOFF header read from the source.
	 */
	private WoffHeader header;

	public WoffTableReader(BinaryReader reader, long signature)
	{
		 this.reader = reader;
		this.signature = signature;
	}

	@Override
	public GraphicsState<String, SfntWriter.TableRecord> readTables()
	{
		GraphicsState<String, SfntWriter.TableRecord> tables = new GraphicsState<String, SfntWriter.TableRecord>();
		header = new WoffHeader();
		header.setSignature(signature);
		readHeader(reader, header);
		if (header.getReserved() != 0)
		{
			throw new WoffException("Incorrect woff header, field 'reserved' is not zero");
		}
		// The array is sized from numTables, a 16-bit value, so the int cast cannot overflow.
		TableEntry[] tableEntries = new TableEntry[(int) header.getNumTables()];
		for (int i = 0; i < TypeHelper.castToUInt32(header.getNumTables(), 10); i++)
		{
			tableEntries[i] = readTableEntry(reader);
		}

		validateTableEntries(tableEntries, header);

		// Data is read only after every entry has passed validation, so a bad directory throws
		// before any table bytes are read.
		for (int i = 0; i < TypeHelper.castToUInt32(header.getNumTables(), 10); i++)
		{
			tables.set_Item(tableEntries[i].getTag(), readTableData(reader, tableEntries[i]));
		}

		return tables;
	}

	/**
	 * Returns null until readTables has been called.
	 */
	@Override
	public WoffHeader getHeader()
	{
		return header;
	}

}
