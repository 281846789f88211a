/*
 * Reads a CFF table far enough to pass the data of its second INDEX to CffFontParser and wrap the
 * parsed font data in a CffFontSource. The header is consumed first, then the first INDEX only to
 * move past it. Writing is not supported and always throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamReader2;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamWriter2;

public class CffTable extends FontTableBase
{
	private final CffReader cffReader;
	private final CffIndex cffIndex;
	private final CffFontSource fontSource;

	public CffTable(StreamReader2 reader)
	{
		cffReader = new CffReader(reader);

		readHeader();

		// The returned INDEX is discarded; reading it only advances the stream to the INDEX that
		// is kept.
		cffReader.readIndex();
		this.cffIndex = cffReader.readIndex();

		CffFontParser fontParser = new CffFontParser(cffIndex.getData());
		this.fontSource = new CffFontSource(fontParser.getFontData());
	}

	public final boolean hasFontSource()
	{
		return fontSource.getFont() != null;
	}

	/**
	 * Four single-byte reads; the header size value is not used to skip, so the INDEX reads begin
	 * right after these bytes.
	 */
	private void readHeader()
	{
		this.cffReader.readUInt8(); // Major
		this.cffReader.readUInt8(); // Minor
		this.cffReader.readUInt8(); // Hdr size
		this.cffReader.readOffSize(); // offSizeGlobal

		// after that, we have 'Name INDEX, Top DICT INDEX, String INDEX' tables.
	}

	@Override
	public void write(StreamWriter2 writer)
	{
		throw new NotImplementedException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
	}
}
