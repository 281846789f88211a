/*
 * Holds three ints: type, which BitWriter.writeCode uses as the number of bits to emit, color,
 * which holds those bits, and length. fromArray reads the triple at index*3 of a flat array.
 * fromTableIndex reads from a built-in table, shifting its argument by 3. createType3 and
 * createType4 build words with fixed fields.
 */
package com.belvovio.viewer.internal.fax;

/** Code word built from a triple of integers. */
public class CodeWord
{
	/** Seven triples; fromTableIndex accepts indices from -3 to 3. */
	private static final int[] codeTable;

	static
	{
		// Each triple is laid out as type, color, length, and every length in this table is 0.
		codeTable = new int[21];
		codeTable[0] = 7;
		codeTable[1] = 3;
		codeTable[2] = 0;
		codeTable[3] = 6;
		codeTable[4] = 3;
		codeTable[5] = 0;
		codeTable[6] = 3;
		codeTable[7] = 3;
		codeTable[8] = 0;
		codeTable[9] = 1;
		codeTable[10] = 1;
		codeTable[11] = 0;
		codeTable[12] = 3;
		codeTable[13] = 2;
		codeTable[14] = 0;
		codeTable[15] = 6;
		codeTable[16] = 2;
		codeTable[17] = 0;
		codeTable[18] = 7;
		codeTable[19] = 2;
		codeTable[20] = 0;
	}
	
	/** Number of bits the writer emits for this code. */
	private int type;

	/** Bits of the code. */
	private int color;

	private int length;

	public static CodeWord createType3()
	{
		CodeWord codeWord;
		
		codeWord = new CodeWord();
		codeWord.type = 3;
		codeWord.color = 1;
		codeWord.length = 0;

		return codeWord;
	}

	public static CodeWord createType4()
	{
		CodeWord codeWord;

		codeWord = new CodeWord();
		codeWord.type = 4;
		codeWord.color = 1;
		codeWord.length = 0;

		return codeWord;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int value)
	{
		this.type = value;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int value)
	{
		this.color = value;
	}

	public int getLength()
	{
		return length;
	}

	public static CodeWord fromTableIndex(int i)
	{
		// Index -1 becomes triple 2, offset 6: type 3, color 3, length 0.
		return CodeWord.fromArray(codeTable, i + 3);
	}

	public static CodeWord fromArray(int[] data, int index)
	{
		int offset;
		CodeWord codeWord;

		offset = index * 3;
		codeWord = new CodeWord();
		codeWord.type = data[offset + 0];
		codeWord.color = data[offset + 1];
		codeWord.length = data[offset + 2];

		return codeWord;
	}
}
