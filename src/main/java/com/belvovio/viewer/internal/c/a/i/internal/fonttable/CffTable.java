/*
 * Reads the front of a CFF font table in stream order: the header bytes, the name INDEX (skipped),
 * then the top DICT INDEX, whose data is parsed into a CffTopDict. Each read advances the shared
 * FontDataReader, so this order must hold. Writing is not supported and always throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;

class CffTable extends FontTable
{
	// Compact Font Format (CFF) table
	private FontDataReader reader;
	private final CffIndex index; //top dict index
	private final CffTopDict topDict;
		
	CffTable(BinaryReader input)
	{
		this.reader = new FontDataReader(input);
		
		readHeaders();
		this.reader.readIndex(); //name index
		this.index = this.reader.readIndex(); //top dict index
		CffDictReader dictReader = new CffDictReader(this.index.getData());
		this.topDict = new CffTopDict(dictReader.getTopDictData());
	}
	
	boolean hasGlyphs()
	{
		// Reports glyphs only when the top DICT carries a CharStrings entry.
		return topDict.getCharStrings() != null;
	}
	
	private void readHeaders()
	{
		this.reader.readHeaderSize(); //major
		this.reader.readHeaderSize(); //minor
		this.reader.readHeaderSize(); //headerSize
		this.reader.readOffSize(); //offSize
	}
	
	@Override
    void write(BinaryWriter writer)
	{
		throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
	}
}
