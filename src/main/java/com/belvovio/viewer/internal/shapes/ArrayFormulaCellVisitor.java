/*
 * Records, for each cell visited in an array formula's range, that cell's index into a
 * caller-supplied array, and rejects any cell whose type reads other than 5.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.shapes.system.core.StringBuilderUtils;

class ArrayFormulaCellVisitor implements Shape3 {
	private int index;
	private int[] values;

	ArrayFormulaCellVisitor(int[] values) {
		this.index = -1;
		this.values = values;
	}

	@Override
	public boolean visit(Renderer xtypes, int handle) {
		// The index starts at -1, so the first visit fills slot 0, and a rejected cell still
		// advances it.
		this.index++;
		if (xtypes.readInt(handle) != 5) {
			if (DebugLog.isEnabled()) {
				StringBuilder sb = new StringBuilder();
				sb.append("Invalid cell in array formula's range: ");
				CellNames.appendRef(sb, xtypes.length(), xtypes.getRef(handle));
				DebugLog.log(StringBuilderUtils.build(sb));
			}
			return false;
		}
		this.values[this.index] = xtypes.getIndex(handle);
		return true;
	}
}
