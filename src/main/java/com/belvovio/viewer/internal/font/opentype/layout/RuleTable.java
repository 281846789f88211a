/*
 * Base for rule tables whose position is computed from a parent offset plus a relative value, and
 * which can check lookup records against a glyph count.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public abstract class RuleTable extends OpenTypeTable
{
    RuleTable()
    {
	// The real offset is unknown until load runs, and instances are created through a no-argument
	// constructor.
	super(0);
    }

    final void load(long offset, long valueOffset, BinaryReader reader)
    {
	// A relative offset of zero throws instead of reading at the parent's own position. Otherwise
	// base 0x100 plus 0x30 reads at 0x130, masked to 32 bits.
	if (valueOffset == 0) {
	    throw new InvalidRenderException("Trying to load table with zero offset");
	}

	this.offset = (offset + valueOffset) & 0xFFFFFFFFL;
	read(reader);
    }

    static void validateSequenceIndices(ItemList<SequenceLookupRecord> seqenceIndices, int glyphCount)
    {
	Iterator<SequenceLookupRecord> iterator = seqenceIndices.iterator();

	try
	{
	    while (iterator.hasNext())
	    {
		SequenceLookupRecord item = (SequenceLookupRecord) iterator.next();

		// Each index, taken as an unsigned 16-bit value, must be at most glyphCount - 1. With 3
		// glyphs, indices 0 to 2 pass and 3 throws. With 0 glyphs, every index throws. An empty
		// list passes.
		if ((item.getSequenceIndex() & 0xFFFF) > glyphCount - 1) {
		    throw new InvalidRenderException(
			    Strings.join(new String[] { "Incorrect sequence index in rule table", " exceeds input glyph count" }));
		}

	    }
	}
	finally
	{
	    // The iterator is disposed even when validation throws.
	    if (TypeHelper.isInstanceOf(iterator, Disposable.class))
		((Disposable) iterator).dispose();
	}
    }
}
