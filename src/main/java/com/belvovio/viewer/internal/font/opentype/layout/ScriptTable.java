/*
 * Reads one script table: an optional default language system and a set of language system tables
 * keyed by tag, each loaded as a FeatureTable. read takes the default offset and the count, checks
 * the rules for a "DFLT" script, reads the tag records, then loads the default table and each
 * tagged table relative to this table's start.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.common.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ScriptTable extends NamedTable {
	ScriptTable(long offset, String name) {
		super(offset, name);
	}

	private FeatureTable defaultLangSys = null;

	private Dictionary2<String, FeatureTable> langSysTables = new Dictionary2 ();

	@Override
	void read(BinaryReader reader) {
		reader.setPosition(offset&0xFFFFFFFFL);
		long defaultOffset = reader.readUnsignedShort()&0xFFFF;
		int langSysCount = reader.readUnsignedShort();
		// A "DFLT" script must have a nonzero default offset and no tagged language systems.
		// Otherwise reading fails.
		if (Strings.isEqual(this.getTag(), "DFLT") && (defaultOffset == 0 || (langSysCount&0xFFFF) != 0)) {
			throw new InvalidRenderException("Incorrect format for default script table");
		}
		// The tag records are read first, while the reader still sits directly after the header.
		Dictionary2<String, Long> langSysTags = readTagOffsets(langSysCount&0xFFFF, reader);
		// A zero default offset means there is no default table, and defaultLangSys stays null.
		if (defaultOffset != 0)
			defaultLangSys = OpenTypeTable.readTable(new FeatureTable((offset&0xFFFFFFFFL) + defaultOffset, "Default"), reader);

		Iterator<KeyValuePair2<String, Long>> iterator = langSysTags.iterator();
		try {
			while (iterator.hasNext()) {
				KeyValuePair2<String, Long> langSys = iterator.next();
				langSysTables.addItem(langSys.getKey(), OpenTypeTable.readTable(new FeatureTable((offset&0xFFFFFFFFL) + langSys.getValue(), langSys.getKey()), reader));
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// Throws when the number of stored tables differs from the declared 16-bit count.
		if (this.langSysTables.size() != (langSysCount&0xFFFF)) {
			throw new InvalidRenderException("incorrect count of language system tables");
		}
	}
}
