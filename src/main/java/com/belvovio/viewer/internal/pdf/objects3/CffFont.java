/*
 * Parses a CFF font from a binary stream in a fixed order: three header entries and a trailer,
 * then a discarded index, then the index kept as topDict, whose glyph data becomes the char-string
 * table. writeTo refuses with UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class CffFont extends ObjectBuilder
{
	private FontTableReader reader;

	private final FontTableReader2 topDict;

	private final CharStringTable charStrings;

	public CffFont(BinaryReader input) throws Exception
	{
		reader = new FontTableReader(input);

		readHeaderTables();

		// Read only to advance the reader past it.
		reader.readIndex();

		topDict = reader.readIndex();

		final ShortTable shortTable = new ShortTable(topDict.getGlyphData());
		this.charStrings = new CharStringTable(shortTable.getValues());
	}

	public boolean hasCharStrings()
	{
		return charStrings.getData() != null;
	}

	private void readHeaderTables() throws Exception
	{
		reader.readEntry();

		reader.readEntry();
		reader.readEntry();

		reader.readTrailer();
	}

	@Override
	public void writeTo(StreamWriter2 writer)
	{
		throw new UnsupportedOperationException(
				"Not supposed to write CFF yet because no subsetting for CFF is implemented.");
	}
}
