/*
 * A positioning table whose lookup list is loaded as a SequenceLookupTable of LookupListTable
 * entries.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;

public class LookupListOffsetTable extends PositioningTableBase {
   
	private SequenceLookupTable<LookupListTable> lookupLists;
	
	public LookupListOffsetTable(PathNode parent, long tag, long checkSum, long length) {
		super(parent, tag, checkSum, length);
	}
	
    @Override
    void loadSubtables(int lookupOffset, BinaryReader reader) {
        // The lookup list sits at this table's offset plus the unsigned 16-bit lookupOffset,
        // masked to 32 bits. A table at 0x400 with lookupOffset 0x20 gives 0x420.
        lookupLists = readTable(
        new SequenceLookupTable<LookupListTable>(LookupListTable.class, (getOffset() & 0xffffffffL) + (long)(lookupOffset & 0xffff) & 0xffffffffL), 
        reader);
    }
}
