/*
 * Runs the base setup first, then loads a copy of the dictionary entry that findCmapIndex selects.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;

class PageIndexTable extends PageIndexTableBase {
	public PageIndexTable(Dictionary3<Integer, ByteSlice2> table) {
		super(table);
		loadTable(table.get_Item(findCmapIndex()).copy());
	}
}
