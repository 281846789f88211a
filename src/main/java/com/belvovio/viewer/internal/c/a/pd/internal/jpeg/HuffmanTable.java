/*
 * Holds one JPEG Huffman table: a header byte with class and id nibbles, sixteen code-length
 * counts, the symbol list, and the tables derived from them. buildTables fills the derived arrays
 * in a fixed order: code lengths, then canonical codes, then per-length limits, then per-symbol
 * codes for encoding, then an 8-bit prefix lookup for decoding. Each step reads arrays the earlier
 * steps produced. readTables parses every table in a DHT segment body and builds each one, while
 * writeTables emits one segment for a set of tables and flags each as written. Getters and setters
 * hand out the arrays themselves.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

public class HuffmanTable
{
	/**
	 * Bit count for codes 1 - 16.
	 */
	private byte[] bitCounts;
	
	/**
	 * Symbol value list ordered by code length.
	 */
	private byte[] symbols = new byte[256];
	
	/**
	 * Table class (high nibble) and table identifier (low nibble).
	 */
	public byte header;
	
	/**
	 * Code length per code index.
	 */
	private byte[] huffSize;
	
	/**
	 * Binary code value per code index.
	 */
	private int[] huffCode;
	
	/**
	 * Number of codes in the table.
	 */
	private byte codeCount;
	
	/**
	 * Code value by symbol.
	 */
	private int[] codeByValue = new int[256];
	
	/**
	 * Code length by symbol.
	 */
	private int[] lengthByValue = new int[256];
	
	/**
	 * Code length by leading 8-bit prefix.
	 */
	private int[] lookupLength = new int[256];
	
	/**
	 * Symbol or value by leading 8-bit prefix.
	 */
	private int[] lookupValue = new int[256];
	
	/**
	 * Maximum code value per code length.
	 */
	private int[] maxCode;
	
	private short[] shortValues;

	/**
	 * Flag that shows the table was already written to the output.
	 */
	private boolean written;
	/**
	 * Per code length, the offset that turns a code of that length into its index in symbols;
	 * filled by buildMaxCodes.
	 */
	private int[] valPtr;

	public HuffmanTable()
	{
		// Index 0 stays unused, so counts for lengths 1 to 16 sit at the matching index;
		// readTables fills this array in place.
		bitCounts = new byte[17];
	}

	/**
	 * Tables are not built here; buildTables must be called before any code or lookup array is
	 * used.
	 */
	public HuffmanTable(byte[] bitCounts, byte[] symbols)
	{
		this.bitCounts = bitCounts;
		this.symbols = symbols;
	}

	public HuffmanTable(byte tableClass, byte id, byte[] bitCounts, byte[] symbols)
	{
		setId(id);
		setTableClass(tableClass);
		this.bitCounts = bitCounts;
		this.symbols = symbols;
		buildTables();
	}

	public byte[] getBitCounts()
	{
		return bitCounts;
	}

	public void setBitCounts(byte[] value)
	{
		bitCounts = value;
	}

	/**
	 * ************ Header helpers **********************************************
	 */
	public byte getId()
	{
		return (byte)((header & 0xff) & 0x0f);
	}

	public void setId(byte value)
	{
		// Expects a value from 0 to 15, since it is ORed in without masking and higher bits would
		// land in the class nibble.
		header = (byte)((header & 0xff) & 0xf0 | (value & 0xff));
	}

	public int[] getCodeByValue()
	{
		return codeByValue;
	}

	public void setCodeByValue(int[] value)
	{
		codeByValue = value;
	}

	public int[] getLengthByValue()
	{
		return lengthByValue;
	}

	public void setLengthByValue(int[] value)
	{
		lengthByValue = value;
	}

	public int[] getHuffCode()
	{
		return huffCode;
	}

	public void setHuffCode(int[] value)
	{
		huffCode = value;
	}

	public byte[] getHuffSize()
	{
		return huffSize;
	}

	public void setHuffSize(byte[] value)
	{
		huffSize = value;
	}

	public byte[] getSymbols()
	{
		return symbols;
	}

	public void setSymbols(byte value[])
	{
		symbols = value;
	}

	public byte getCodeCount()
	{
		return codeCount;
	}

	public void setCodeCount(byte value)
	{
		codeCount = value;
	}

	public int[] getLookupLength()
	{
		return lookupLength;
	}

	public void setLookupLength(int[] value)
	{
		lookupLength = value;
	}

	public int[] getLookupValue()
	{
		return lookupValue;
	}

	public void setLookupValue(int[] value)
	{
		lookupValue = value;
	}

	public int[] getMaxCode()
	{
		return maxCode;
	}

	public void setMaxCode(int[] value)
	{
		maxCode = value;
	}

	public short[] getShortValues()
	{
		return shortValues;
	}

	public void setShortValues(short[] value)
	{
		shortValues = value;
	}

	public boolean isWritten()
	{
		return written;
	}

	public void setWritten(boolean value)
	{
		written = value;
	}

	public byte getTableClass()
	{
		return (byte)((header & 0xff) >> 4);
	}

	public void setTableClass(byte value)
	{
		// Shifts the class into the high nibble and keeps the id nibble.
		header = (byte)(header & 0xff & 0x0f | (byte)((value & 0xff) << 4));
	}

	public int[] getValPtr()
	{
		return valPtr;
	}

	public void setValPtr(int[] value)
	{
		valPtr = value;
	}

	public void buildTables()
	{
		buildSizes();
		buildCodes();
		buildMaxCodes();
		buildCodeByValue();
		buildLookup();
	}

	/**
	 * Starts at the segment length field. The counter i begins at 2 for that field and grows by 1
	 * + 16 + n per table, so a single table with 12 symbols ends the loop at i = 31.
	 */
	public static HuffmanTable[] readTables(InputBuffer b)
	{
		GenericList<HuffmanTable> tables = new GenericList<HuffmanTable>();

		// i - count of bytes read; the two bytes of the length field are already read.
		int i = 2;
		int size;

		// r - code length or symbol index
		// n - symbol count
		int r, n;
		int[] tempOut0 = new int[1];
		b.readUInt16(tempOut0);
		size = tempOut0[0];
		//Try to parse huffman tables if its length is longer than 2
		//because table length field is 2 bytes long
		while (i < size)
		{
			HuffmanTable t = new HuffmanTable();
			int[] tempOut1 = new int[1];
			b.readUInt8(tempOut1);
			t.header = (byte)tempOut1[0];
			i++;

			n = 0;
			for (r = 1; r <= 16; r++)
			{
				int[] tempOut2 = new int[1];
				b.readUInt8(tempOut2);
				t.bitCounts[r] = (byte)tempOut2[0];
				n += ((int)t.bitCounts[r] & 0xff);
			}
			i += 16;

			// symbols holds 256 entries, so a larger total from the counts is rejected before any
			// symbol is read.
			if (n > t.symbols.length)
			{
				throw new ArgumentException3("Huffman table cannot contain more than 256 symbols.");
			}

			for (r = 0; r < n; r++)
			{
				int[] tempOut3 = new int[1];
				b.readUInt8(tempOut3);
				t.symbols[r] = (byte)tempOut3[0];
			}
			i += n;

			t.buildTables();

			tables.addItem(t);
		}
		return tables.toArray(new HuffmanTable[0]);
	}

	/**
	 * The body is collected in a separate stream first so that its size is known before the length
	 * field is written. One table with 12 symbols gives a 29-byte body and a length field of 31.
	 */
	public static void writeTables(XpsElementVisitor b, HuffmanTable[] tables)
	{
		MemoryStream2 h = new MemoryStream2();

		b.writeByte((byte)0xff);
		b.writeByte((byte)0xc4);

		int r;
		int n;

		for (HuffmanTable t : tables)
		{
			h.writeByte(t.header);

			n = 0;
			for (r = 1; r <= 16; r++)
			{
				h.writeByte((byte)t.bitCounts[r]);
				n += ((int)t.bitCounts[r] & 0xFF);
			}

			for (r = 0; r < n; r++)
			{
				h.writeByte((byte)t.symbols[r]);
			}

			t.written = true;
		}

		b.writeUInt16((int)((h.getLength() + 2) & 0xFFFF));
		b.writeBytes(h.toArray());
	}

	/**
	 * Builds canonical codes: codes of one length count upward, and each step to the next length
	 * doubles the value. For counts of 2 at length 2 and 1 at length 3, the codes are 00, 01 and
	 * 100. The zero that buildSizes places after the last size stops the loop.
	 */
	private void buildCodes()
	{
		huffCode = new int[257];
		int codeValue = 0;
		int codeLength = ((int)huffSize[0] & 0xFF);
		int p = 0;

		while (((int)huffSize[p] & 0xFF) != 0)
		{
			while (((int)huffSize[p] & 0xff) == codeLength)
			{
				huffCode[p++] = codeValue;
				codeValue++;
			}
			codeValue <<= 1;
			codeLength++;
		}
	}

	/**
	 * For each code of length l up to 8, fills 2^(8-l) entries starting at code << (8-l), so any
	 * 8-bit peek finds its length and symbol in one index. Code 100 of length 3 fills entries 128
	 * to 159. Longer codes leave a length of 0.
	 */
	private void buildLookup()
	{
		ArrayUtils.fill(getLookupLength(), 0, getLookupLength().length);
		int index = 0;
		for (int l = 1; l <= 8; l++)
		{
			for (int i = 1; i <= ((int)bitCounts[l] & 0xff); i++, index++)
			{
				// A code that does not fit in l bits means the counts give more codes than that
				// length can hold.
				if (huffCode[index] >= (1 << l))
				{
					throw new ArgumentException3("Huffman code lengths are out of range.");
				}
				int start = (int)(huffCode[index] << (8 - l));
				for (int j = 1 << (8 - l); j > 0; j--, start++)
				{
					lookupLength[start] = (short)l;
					lookupValue[start] = ((int)symbols[index] & 0xff);
				}
			}
		}

	}

	/**
	 * Writes each length once for every code of that length, so counts of 2 at length 2 and 1 at
	 * length 3 give {2, 2, 3, 0} with a codeCount of 3.
	 */
	private void buildSizes()
	{
		huffSize = new byte[257];
		byte p = 0;

		// For each code length, record it once per code of that length.
		for (byte i = 1; ((int)i & 0xff) <= 16; i++)
		{
			for (int j = 1; j <= ((int)bitCounts[i & 0xff] & 0xff); j++)
			{
				huffSize[p++ & 0xff] = i;
			}
		}

		huffSize[p & 0xff] = 0;
		codeCount = p;
	}

	/**
	 * For every length that has codes, valPtr[l] is the first index minus the first code and
	 * maxCode[l] is the last code. With codes 00, 01 and 100, valPtr[3] is 2 - 4 = -2, so code 4
	 * maps to symbol index 2. Lengths without codes get -1.
	 */
	private void buildMaxCodes()
	{
		int p, i, l;

		p = 0;
		shortValues = new short[18];
		maxCode = new int[18];
		valPtr = new int[18];

		for (l = 1; l <= 16; l++)
		{
			if (((int)bitCounts[l] & 0xFF) != 0)
			{
				valPtr[l] = p - huffCode[p];

				p += ((int)bitCounts[l] & 0xFF);
				maxCode[l] = huffCode[p - 1];
			}
			else
			{
				maxCode[l] = -1;
			}
		}

		// A sentinel for the last length, so that a search that walks up through the lengths stops
		// at 17.
		maxCode[17] = (int)Integer.MAX_VALUE;
	}

	/**
	 * Maps each symbol byte to its code and length for encoding. Symbols not in the table keep
	 * length 0, and a repeated symbol takes the values of its last position.
	 */
	private void buildCodeByValue()
	{
		codeByValue = new int[257];
		lengthByValue = new int[257];

		for (int i = 0; i < ((int)codeCount & 0xff); i++)
		{
			int val = ((int)symbols[i] & 0xff);
			codeByValue[val] = huffCode[i];
			lengthByValue[val] = ((int)huffSize[i] & 0xff);
		}
	}
}
