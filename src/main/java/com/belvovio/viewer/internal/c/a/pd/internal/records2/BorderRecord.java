/*
 * Holds a border range, style and width stored as four 16-bit words followed by a BitFlags block.
 * writeText reads the words in order and splits the second and third words into a low 4-bit field
 * and a high 12-bit field. writeBinary packs the same fields back in the same order, then passes
 * the stream on to the details flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Border
 */
public class BorderRecord extends AbstractMlWriter
{

	public int getFirstRow()
	{
		return firstRow;
	}

	public void setFirstRow(int value)
	{
		firstRow = value;
	}

	public int getLastRow()
	{
		return lastRow;
	}

	public void setLastRow(int value)
	{
		lastRow = value;
	}

	public int getFirstColumn()
	{
		return firstColumn;
	}

	public void setFirstColumn(int value)
	{
		firstColumn = value;
	}

	public int getLastColumn()
	{
		return lastColumn;
	}

	public void setLastColumn(int value)
	{
		lastColumn = value;
	}

	private int firstRow;
	private int lastRow;
	private int firstColumn;
	private int lastColumn;

	public int getBorderStyle()
	{
		return borderStyle;
	}

	public void setBorderStyle(int value)
	{
		borderStyle = value;
	}

	private int borderStyle;

	public int getBorderWidth()
	{
		return borderWidth;
	}

	public void setBorderWidth(int value)
	{
		borderWidth = value;
	}

	private int borderWidth;

	public BitFlags getDetails()
	{
		return details;
	}

	public void setDetails(BitFlags value)
	{
		details = value;
	}

	/**
	 * Created up front so both directions can call getDetails() without a null check; after
	 * setDetails(null), neither read nor write can reach the flags.
	 */
	private BitFlags details = new BitFlags();


	@Override
	protected void writeText(BinaryReader reader)
	{
		// Only the low 12 bits of the first word are kept as the first row, while writeBinary
		// writes the stored value back without masking it.
		setFirstRow(reader.readUInt16() & 0xFFF);
		// low 4 bits and upper 12 bits of one word hold two values
		int rowWord = reader.readUInt16();
		setLastRow(rowWord & 0x00F);
		// For a word of 0x1234, lastRow is 0x4 and firstColumn is 0x123; the column word is split
		// the same way.
		setFirstColumn((rowWord & 0xFFFF) >> 4);
		int columnWord = reader.readUInt16();
		setLastColumn(columnWord & 0x00F);
		setBorderStyle((columnWord & 0xFFFF) >> 4);
		setBorderWidth(reader.readUInt16());
		getDetails().visitText(reader);
	}

	@Override
	protected void writeBinary(BinaryWriter writer)
	{
		writer.write((short) getFirstRow());
		// Round-trips only while lastRow and lastColumn fit in 4 bits and firstColumn and
		// borderStyle fit in 12, since wider values overlap or are cut off in the shifted 16-bit
		// word.
		writer.write((short) ((getLastRow() & 0xFFFF) | ((getFirstColumn() & 0xFFFF) << 4)));
		writer.write((short) ((getLastColumn() & 0xFFFF) | ((getBorderStyle() & 0xFFFF) << 4)));
		writer.write((short) getBorderWidth());
		getDetails().visitBinary(writer);
	}
}
