/*
 * Holds a table's rows as Object[] arrays together with per-column dedup and flag markers taken
 * from the owning BaseImage's columns. buildDictionary replaces a column's values with Integer ids
 * into a list of its distinct values. writeRows serialises each row as a header of dedup-column
 * ids followed by a body of the remaining cells encoded by type. copyFrom takes over the rows and
 * markers of another table.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.platform.base.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.shapes.platform.base.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.core.shapes.platform.base.UnitConverter;
import com.belvovio.viewer.internal.cells.core.shapes.platform.base.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

class ColumnTable
{
	ArrayList rows;		// row (Object[])
	boolean[] dedupColumns;	// 'true' for dedup columns
	boolean[] flagColumns;	// 'true' for flag columns
	BaseImage table;

	ColumnTable(BaseImage table)
	{
		this.table = table;
	}

	/**
	 * Pre-fills rowCount empty rows of colCount cells, sizes only the dedup markers and leaves
	 * flagColumns null.
	 */
	ColumnTable(BaseImage table, int rowCount, int colCount)
	{
		this.table = table;
		this.rows = new ArrayList(rowCount);
		this.dedupColumns = new boolean[colCount];

		for (int i = 0; i < rowCount; i++)
			ListUtils.add(this.rows, (Object) new Object[colCount]);
	}

	/**
	 * Unlike the other constructor, this one starts rows empty; excluded columns and those at or
	 * past colCount keep false markers.
	 */
	void allocate(int rowCount, int colCount)
	{
		this.rows = new ArrayList(rowCount);
		this.dedupColumns = new boolean[colCount];
		this.flagColumns = new boolean[colCount];

		for (int i = 0; i < this.table.columns.size(); i++)
		{
			TableColumn column = (TableColumn)this.table.columns.get(i);

			if (column.isExcluded() || i >= this.dedupColumns.length)
				continue;

			this.dedupColumns[i] = column.isDedup();
			this.flagColumns[i] = column.isFlagged();
		}
	}

	// Replaces the column's values with indexes into a dictionary of its distinct values
	void buildDictionary(TableColumn field)
	{
		int fieldIdNumber = field.getIndex();

		// A column already marked dedup, or a table with no markers yet, is left untouched.
		if (this.dedupColumns == null || this.dedupColumns[fieldIdNumber])
			return;

		int[] ids = new int[this.rows.size()];

		ArrayList dictionary = new ArrayList();
		HashMap indexByKey = new HashMap();
		// Null values and values whose key resolves to null share one id, assigned where the first
		// such value appears.
		int idNull = -1;
		int newIdCounter = 0;

		boolean V2 = false;
		boolean LOWERCASE_PAGELTS = false;

		for (int i = 0; i < this.rows.size(); i++)
		{
			Object val = ((Object[])this.rows.get(i))[fieldIdNumber];

			if (val == null)
			{
				if (idNull == -1)
				{
					idNull = newIdCounter++;
					CopyState entry = new CopyState();
					entry.value = null;
					ListUtils.add(dictionary, entry);
				}

				if (i < ids.length)
					ids[i] = idNull;
			}
			else
			{
				// resolveValue reports through these one-element arrays whether keys compare as
				// upper-cased strings or upper-cased text; the flags carry over to later rows.
				boolean[] needUpper = new boolean[] {V2};
				boolean[] needPageLts = new boolean[] {LOWERCASE_PAGELTS};
				Object key = this.table.resolveValue(val, field, needUpper, needPageLts);
				V2 = needUpper[0];
				LOWERCASE_PAGELTS = needPageLts[0];

				if (key == null)
				{
					if (idNull == -1)
					{
						idNull = newIdCounter++;
						CopyState entry = new CopyState();
						entry.value = null;
						ListUtils.add(dictionary, entry);
					}

					if (i < ids.length)
						ids[i] = idNull;
				}
				else
				{
					Object index = null;

					// text keys are matched case-insensitively
					if (V2)
						index = indexByKey.get(((String)key).toUpperCase());
					else if (LOWERCASE_PAGELTS)
						index = indexByKey.get(StringBuilderUtils.toText(key).toUpperCase());
					else
						index = indexByKey.get(key);

					// Ids follow first appearance. With the string flag set, "a", null, "A", "b"
					// get ids 0, 1, 0, 2, and the dictionary entries hold "a", null, "b".
					if (index == null)
					{
						if (i < ids.length)
							ids[i] = newIdCounter;

						if (V2)
							indexByKey.put(((String)key).toUpperCase(), newIdCounter++);
						else if (LOWERCASE_PAGELTS)
							indexByKey.put(StringBuilderUtils.toText(key).toUpperCase(), newIdCounter++);
						else
							indexByKey.put(key, newIdCounter++);

						CopyState entry = new CopyState();
						entry.value = key;
						ListUtils.add(dictionary, entry);
					}
					else
					{
						if (i < ids.length)
							ids[i] = (Integer)index;
					}
				}
			}
		}

		// Below Short.MAX_VALUE distinct values the column is converted; otherwise it is marked
		// overflowed, gets no dictionary and keeps its original values.
		if (dictionary.size() < Short.MAX_VALUE)
		{
			field.dictionary = dictionary;
			field.setDeduped(true);

			// With no rows the field still counts as deduped, but its column marker stays false.
			if (ids.length > 0)
			{
				this.dedupColumns[fieldIdNumber] = true;

				for (int i = 0; i < this.rows.size(); i++)
					if (i < ids.length)
						((Object[])this.rows.get(i))[fieldIdNumber] = ids[i];
			}
		}
		else
		{
			field.setOverflowed(true);
			field.dictionary = null;
		}
	}

	int countDedupColumns()
	{
		int dedupColumnCount = 0;

		for (int i = 0; i < this.dedupColumns.length; i++)
			if (this.dedupColumns[i])
				dedupColumnCount++;

		return dedupColumnCount;
	}

	void writeRows(RecordWriter13 wr) throws Exception
	{
		int dedupColumnCount = this.countDedupColumns();
		// Ids take two bytes per column instead of one when there are 256 or more dedup columns,
		// or when a column with no pending value has 256 or more dictionary entries. An id of 256
		// or more cannot fit in one byte.
		boolean shortsData = dedupColumnCount >= 256;

		if (!shortsData)
		{
			for (int i = 0; i < this.table.columns.size(); i++)
			{
				TableColumn column = (TableColumn)this.table.columns.get(i);

				if (column.dictionary != null && column.dictionary.size() >= 256 && column.pending == null)
				{
					shortsData = true;
					break;
				}
			}
		}

		byte[] header = null;

		// Byte 2 holds the id-area length in bytes, spread over bytes 2 and 3 when ids are wide,
		// and ids begin at offset 4. For 3 dedup columns the header is 10 bytes wide or 7 narrow.
		if (shortsData)
		{
			header = new byte[4 + dedupColumnCount * 2];
			System.arraycopy(ByteConverter2.intBytes(dedupColumnCount * 2), 0, header, 2, 2);
		}
		else
		{
			header = new byte[4 + dedupColumnCount];
			header[2] = (byte)dedupColumnCount;
		}
		
		header[0] = (byte)0xC8;
		byte[] body = null;
		int bodyCount = 0;
		
		// Header and body buffers are reused across rows. The body grows only when a row needs
		// more room, and writeBody gets bodySize, so leftover bytes from a longer earlier row are
		// not written.
		for (int i = 0; i < this.rows.size(); i++)
		{
			Object[] row = (Object[])this.rows.get(i);
			int bodySize = 0;
			
			// first pass : fill the header and determine the body size
			int dedupColumnIndex = 0;
			
			// In the first pass, dedup cells fill header slots in column order and every other
			// cell adds its encoded size. For example, an Integer, a null and a Boolean give 12 +
			// 4 + 6 = 22 bytes.
			for (int j = 0; j < row.length; j++)
			{
				if (this.dedupColumns[j])
				{
					if (row[j] != null)
					{
						if (shortsData)
						{
							if (row[j] instanceof Double)
								System.arraycopy(ByteConverter2.intBytes(((Double)row[j]).intValue()), 0, 
										header, 4 + dedupColumnIndex * 2, 2);
							else
								System.arraycopy(ByteConverter2.intBytes(((Integer)row[j]).intValue()), 0, 
										header, 4 + dedupColumnIndex * 2, 2);
						}
						else
						{
							header[4 + dedupColumnIndex] = (byte)UnitConverter.toIndex(row[j]);
						}
						
						++dedupColumnIndex;
					}
				}
				else
				{
					if (row[j] == null)
					{
						bodySize += 4;
					}
					else
					switch (TypeCodes2.typeCodeOf(row[j].getClass()))
					{
						case 14 /*Double*/:
							bodySize += 12;
							break;

						case 3 /*Boolean*/:
							bodySize += 6;
							break;

						case 9 /*Integer*/:
							bodySize += 12;
							break;

						case 18 /*String*/:
							bodySize += 6;
							bodySize += StringRecordCodec.encodedLength((String)row[j]);
							break;
							
						case 16 /*CalendarDate*/:
							bodySize += 12;
							break;
					}
				}
			}
			
			wr.writeHeader(header);

			if (body == null || body.length < bodySize)
			{
				body = new byte[bodySize];
			}
			
			// second pass : prepare bodyBuffer
			int bodyOffset = 0;
			
			// The second pass writes the non-dedup cells in the order the first pass sized them,
			// advancing by the byte count each writer returns.
			for (int j = 0; j < row.length; j++)
			{
				if (this.dedupColumns[j])
					continue;

				if (row[j] == null)
				{
					bodyOffset += TableColumn.writeNull(body, bodyOffset);
					continue;
				}

				switch (TypeCodes2.typeCodeOf(row[j].getClass()))
				{
					case 9 /*Integer*/:
						bodyOffset += TableColumn.writeInt(body, bodyOffset, (int)row[j]);
						break;

					case 16 /*CalendarDate*/:
						bodyOffset += TableColumn.writeDate(body, bodyOffset, (CalendarDate)row[j]);					
						break;

					case 18 /*String*/:
						bodyOffset += TableColumn.writeString(body, bodyOffset, (String)row[j]);
						break;

					case 14 /*Double*/:
						bodyOffset += TableColumn.writeDouble(body, bodyOffset, (double)row[j]);
						break;

					case 3 /*Boolean*/:
						bodyOffset += TableColumn.writeBoolean(body, bodyOffset, (boolean)row[j]);						
						break;

					default: break;
				}
			}

			wr.writeBody(body, bodySize);
		}
	}
	
	/**
	 * The row list is rebuilt, but each row object goes to ListUtils.add as it is, with no cloning
	 * here. The marker arrays are copied into new arrays.
	 */
	void copyFrom(ColumnTable sourceRows)
	{
		if (sourceRows.rows != null)
		{
			int N = sourceRows.rows.size();

			this.rows = new ArrayList(N);

			for (int i = 0; i < N; i++)
			{
				if (sourceRows.rows.get(i) instanceof Object[])
				{
					ListUtils.add(this.rows, (Object) (Object[])sourceRows.rows.get(i));
				}
				else
				{
					ListUtils.add(this.rows, sourceRows.rows.get(i));
				}
			}
		}

		if (null != sourceRows.dedupColumns)
		{
			this.dedupColumns = new boolean[sourceRows.dedupColumns.length];
			System.arraycopy(sourceRows.dedupColumns, 0, 
					this.dedupColumns, 0, this.dedupColumns.length);
		}

		if (null != sourceRows.flagColumns)
		{
			this.flagColumns = new boolean[sourceRows.flagColumns.length];
			System.arraycopy(sourceRows.flagColumns, 0, 
					this.flagColumns, 0, this.flagColumns.length);
		}
	}
	
}
