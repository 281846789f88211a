/*
 * Gives TrueType readers a shared string-keyed glyph cache and a lock object, and routes
 * table-record lookups through one MaskSpec instance. readTables calls the subclass's readTable
 * once per source, in array order.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.drawing.support.DictionaryFactory;

public abstract class TrueTypeReaderBase implements GlyphLookup
{
	protected final Dictionary3<String, AbstractTextWalker> glyphCache = DictionaryFactory.createStringKeyMap();
	protected final Object syncLock = new Object();
	private MaskSpec tableReader = new MaskSpec();
	
	protected abstract void readTable(FontSource2 source);

	protected void readTables(FontSource2[] sources)
	{
		for (FontSource2 source : sources)
			readTable(source);
	}

	protected FontEntry[] getTableRecords(FontSource2 source)
	{
		return tableReader.readRecords(source);
	}

	protected PaintFill findTable(FontSource2 source, String tag)
	{
		return tableReader.findRecord(source, tag);
	}
}
