/*
 * Reads a list of script tables keyed by tag. read takes the count, reads the tag and offset
 * records, builds a ScriptTable for each record at an offset relative to this list, then checks
 * that the number stored equals the declared count.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.common.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ScriptList extends OpenTypeTable {
	ScriptList(long offset) {
		super(offset);
	}

	private Dictionary2<String, ScriptTable> scripts = new Dictionary2 ();

	@Override
	void read(BinaryReader reader) {
		reader.setPosition(offset&0xFFFFFFFFL);
		int scriptCount = reader.readUnsignedShort();

		Iterator<KeyValuePair2<String, Long>> iterator = readTagOffsets(scriptCount&0xFFFF, reader).iterator();
		try {
			while (iterator.hasNext()) {
				KeyValuePair2<String, Long> script = iterator.next();
				// Script offsets are added to the unsigned start of this list, and each table
				// keeps its tag as its name.
				scripts.addItem(script.getKey(), OpenTypeTable.readTable(new ScriptTable((offset&0xFFFFFFFFL) + script.getValue(), script.getKey()), reader));
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Throws when the number of stored scripts differs from the 16-bit count in the header.
		if (this.scripts.size() != (scriptCount&0xFFFF)) {
			throw new InvalidRenderException("incorrect count of script tables");
		}
	}
}
