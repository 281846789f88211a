package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.imaging.color.ObjectCloner;
import com.belvovio.viewer.internal.io.ByteArrayStream;

/// <summary>
/// A Huffman table that can be used for encoding or decoding.
/// </summary>
@ArrayMarker

public class HuffmanTable 
{

	/// The number of codes of each length, indexed by length.
	private byte[] codeLengthCounts;

	/**
	 * The codes for each encoded block, mapped by value.
	 */
	private int[] codeByValue = new int[256];

	private int[] codeLengthByValue = new int[256];
	private int[] huffCodes;

	/// The code length of each code, mapped by index.
	private byte[] huffSizes;

	/// The symbol associated with each code.
	private byte[] symbols = new byte[256];

	/// The number of values.
	private int symbolCount;

	/// Lookup table of code lengths, indexed by the first eight bits of a code.
	private int[] lookupLengths = new int[256];

	/// Lookup table of symbols, indexed by the first eight bits of a code.
	private int[] lookupValues = new int[256];

	/// A table of maximum codes of each length, padded by an 18th entry of Integer.MAX_VALUE.
	private int[] maxCodes;

	private short[] lookupShorts;

	/// Whether this table has been encoded.
	private boolean isEncoded;

	/// A table of offsets for retrieving decoded values of each code length.
	private int[] valueOffsets;

	/// <summary>
	/// Initializes a new instance of the <see cref="HuffmanTable"/> class.
	/// </summary>
	public HuffmanTable()
	{
		this.codeLengthCounts = new byte[17];
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="HuffmanTable"/> class.
	/// </summary>
	/// <param name="tableClass">The table class.</param>
	/// <param name="tableId">The table id.</param>
	/// <param name="lengthByBits">The length by bits.</param>
	/// <param name="values">The values.</param>
	public HuffmanTable(byte tableClass, byte tableId, byte[] lengthByBits, byte[] values)
	{
		this.setTableId(tableId);
		this.setTableClass(tableClass);

		// Assign the code length counts
		this.codeLengthCounts = lengthByBits;

		// Assign the values
		this.symbols = values;

		// Build the tables
		this.buildTables();
	}

	/**
	 * Sets the number of codes of each length, indexed by length.
	 */
	public final void setCodeLengthCounts(byte[] value)
	{
		this.codeLengthCounts = value;
	}

	/// <summary>
	/// Gets the Table class and Table ID of the Huffman table.
	/// </summary>
	public byte tableClassAndId;

	/**
	 * Gets or sets the table ID of the table.
	 * When reading, the table ID of the table.
	 */
	public final byte getTableId()
	{
		return (byte)((this.tableClassAndId & 0xFF) & 0x0F);
	}
	public final void setTableId(byte value)
	{
		this.tableClassAndId = (byte)((this.tableClassAndId & 0xFF) & 0xF0 | (value & 0xFF));
	}

	/**
	 * Gets the codes for each encoded block, mapped by value.
	 */
	public final int[] getCodeByValue()
	{
		return this.codeByValue;
	}

	public final int[] getCodeLengthByValue()
	{
		return this.codeLengthByValue;
	}

	/**
	 * Gets the huffman codes.
	 */
	public final int[] getHuffCodes()
	{
		return this.huffCodes;
	}
	/**
	 * The symbol associated with each code.
	 */
	public final byte[] getSymbols()
	{
		return this.symbols;
	}

	/**
	 * Gets the lookup table of code lengths, indexed by the first eight bits of a code.
	 */
	public final int[] getLookupLengths()
	{
		return this.lookupLengths;
	}

	/**
	 * Gets the lookup table of symbols, indexed by the first eight bits of a code.
	 */
	public final int[] getLookupValues()
	{
		return this.lookupValues;
	}

	/**
	 * Gets the table of maximum codes of each length, padded by an 18th entry of Integer.MAX_VALUE.
	 */
	public final int[] getMaxCodes()
	{
		return this.maxCodes;
	}

	/**
	 * Gets a value indicating whether this table has been encoded.
	 */
	public final boolean isEncoded()
	{
		return this.isEncoded;
	}

	/**
	 * When reading, gets the table class of the table.
	 */
	public final byte getTableClass()
	{
		return (byte)((this.tableClassAndId & 0xFF) >> 4);
	}

	public final void setTableClass(byte value)
	{
		this.tableClassAndId = (byte)((this.tableClassAndId & 0xFF) & 0x0F | ((value & 0xFF) << 4));
	}

	/**
	 * Gets the table of offsets for retrieving decoded values of each code length.
	 */
	public final int[] getValueOffsets()
	{
		return this.valueOffsets;
	}

	/// <summary>
	/// Copies the table.
	/// </summary>
	/// <returns>A deep copy of the table.</returns>
	public final HuffmanTable copyTable()
	{
		return (HuffmanTable)ObjectCloner.deepCopy(this);
	}

	/**
	 Builds the internal tables used for decoding and encoding.
	 */
	public final void buildTables()
	{
		this.buildSizeTable();
		this.buildHuffSizes();
		this.buildMaxCodes();
		this.buildValueMappings();
		this.buildLookup();
	}

	/// <summary>
	/// Reads a sequence of Huffman tables from the input stream.
	/// </summary>
	/// <param name="input">The input stream.</param>
	/// <returns>A sequence of Huffman tables.</returns>
	public static HuffmanTable[] readTables(CaretAnnotation input)
	{
		int temp_1;
		ArrayList2<HuffmanTable> values = new ArrayList2<HuffmanTable>();
		int[] prBlockLength = new int[]{0};
		input.readUInt16(prBlockLength);
		int blockLength = prBlockLength[0];
		int totalValuesLength = 2;
		while (totalValuesLength < blockLength)
		{
			HuffmanTable table = new HuffmanTable();
			int[] prTemp = new int[]{0};
			input.readUInt8(prTemp);
			int temp_0 = prTemp[0];
			table.tableClassAndId = (byte)temp_0;
			totalValuesLength += 1;
			int valuesLength = 0;

			// Get the set of counts.
			for (int i = 1; i <= 16; ++i)
			{
				int[] prTemp2 = new int[]{0};
				input.readUInt8(prTemp2);
				temp_1 = prTemp2[0];
				table.codeLengthCounts[i] = (byte)temp_1;
				valuesLength += (table.codeLengthCounts[i] & 0xFF);
			}

			totalValuesLength += 16;

			if (valuesLength > table.symbols.length)
			{
				throw new XmpBaseException("Cannot parse file.", new XmpFieldException("Corrupted Jpeg Huffman table definition."));
			}

			// Get each of the values.
			for (int i = 0; i < valuesLength; i++)
			{
				int[] prTemp3 = new int[]{0};
				input.readUInt8(prTemp3);
				temp_1 = prTemp3[0];
				table.symbols[i] = (byte)temp_1;
			}

			totalValuesLength += valuesLength;

			// Build the tables.
			table.buildTables();
			values.addItem(table);
		}

		return values.toArray(new HuffmanTable[0]);
	}

	/// <summary>
	/// Writes out a set of Huffman-tables to a stream.
	/// </summary>
	/// <param name="outputStream">The output stream.</param>
	/// <param name="values">The tables to output.</param>
	public static void writeTables(
		JpegFrameHeader outputStream,
		HuffmanTable[] values)
	{
		ByteArrayStream writer = new ByteArrayStream();
		try
		{
			outputStream.writeByte((byte)0xff);
			outputStream.writeByte((byte)0xC4);
			for (HuffmanTable table : values)
			{
				writer.writeByte(table.tableClassAndId);
				int valuesLength = 0;
				for (int i = 1; i <= 16; i++)
				{
					writer.writeByte(table.codeLengthCounts[i]);
					valuesLength += (table.codeLengthCounts[i] & 0xFF);
				}

				for (int i = 0; i < valuesLength; i++)
				{
					writer.writeByte(table.symbols[i]);
				}

				table.isEncoded = true;
			}

			outputStream.writeUInt16((int)(writer.length() + 2));
			outputStream.write(writer.toArray());
		}
		finally
		{
			if (writer != null)
			{
				writer.close();
			}
		}
	}

	/// <summary>
	/// Generates the Huffman codes to be used during encoding.
	/// </summary>
	private void buildHuffSizes()
	{
		this.huffCodes = new int[257];
		int huffmanCode = 0;
		int currentHuffSize = this.huffSizes[0] & 0xFF;
		int k = 0;

		byte[] huffSize = this.huffSizes;
		int[] huffCode = this.getHuffCodes();

		while ((huffSize[k] & 0xFF) != 0)
		{
			while ((huffSize[k] & 0xFF) == currentHuffSize)
			{
				huffCode[k++] = huffmanCode;
				huffmanCode++;
			}

			// Shift left one bit
			huffmanCode <<= 1;
			currentHuffSize++;
		}
	}

	/// <summary>
	/// Builds the lookup table that can be used to efficiently lookup values or codes.
	/// </summary>
	private void buildLookup()
	{
		SystemArray.clear(this.getLookupLengths(), 0, this.getLookupLengths().length);
		int k = 0;
		int[] huffCode = this.huffCodes;
		int[] lookupSize = this.lookupLengths;
		int[] lookupVal = this.lookupValues;
		byte[] values = this.symbols;
		for (int j = 1; j <= 8; j++)
		{
			for (int i = 1; i <= (this.codeLengthCounts[j] & 0xFF); i++)
			{
				int lookbits = huffCode[k] << (8 - j);
				for (int ctr = 1 << (8 - j); ctr > 0; ctr--)
				{
					lookupSize[lookbits] = (short)j;
					lookupVal[lookbits] = (values[k] & 0xFF);
					lookbits++;
				}

				k++;
			}
		}
	}

	/// <summary>
	/// Generates a table of Huffman codes sizes.
	/// </summary>
	private void buildSizeTable()
	{
		// Build the list of Huffman codes sizes
		byte[] huffSize = new byte[257];
		int p = 0;
		for (byte k = 1; (k & 0xFF) <= 16; k++)
		{
			for (int i = 1; i <= (this.codeLengthCounts[k & 0xFF] & 0xFF); i++)
			{
				huffSize[p++] = k;
			}
		}

		huffSize[p] = 0;
		this.symbolCount = p;

		this.huffSizes = huffSize;
	}

	/// <summary>
	/// Fills in <see cref="maxCodes"/> and <see cref="valueOffsets"/>.
	/// </summary>
	private void buildMaxCodes()
	{
		this.lookupShorts = new short[18];

		int[] maxCodes = new int[18];
		int[] valueOffsets = new int[18];

		int[] huffCode = this.huffCodes;
		byte[] codeLengthCounts = this.codeLengthCounts;
		int currentIndex = 0;

		for (int counter = 1; counter <= 16; counter++)
		{
			if ((codeLengthCounts[counter] & 0xFF) != 0)
			{
				valueOffsets[counter] = currentIndex - huffCode[currentIndex];
				currentIndex += codeLengthCounts[counter] & 0xFF;

				// Minor code for the largest code of length counter.
				maxCodes[counter] = huffCode[currentIndex - 1];
			}
			else
			{
				// Ensure this table doesn't claim there's a code of this length.
				maxCodes[counter] = -1;
			}
		}

		maxCodes[17] = Integer.MAX_VALUE;

		this.maxCodes = maxCodes;
		this.valueOffsets = valueOffsets;
	}

	/**
	 * Generates the code for each possible entry.
	 */
	private void buildValueMappings()
	{
		this.codeByValue = new int[256 + 1];
		this.codeLengthByValue = new int[256 + 1];

		// The values are associated with the code that comes before them.
		for (int j = 0; j < this.symbolCount; j++)
		{
			int val = this.symbols[j] & 0xFF;
			this.codeByValue[val] = this.huffCodes[j];
			this.codeLengthByValue[val] = this.huffSizes[j] & 0xFF;
		}
	}
}
