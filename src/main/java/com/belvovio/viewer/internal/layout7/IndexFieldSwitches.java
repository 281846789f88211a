/*
 * Classifies switch names for this field: each of the seven names in switchNames resolves to id 2,
 * and any other name to 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class IndexFieldSwitches extends Field2 implements NameResolver2 {
	private static final NameIndex switchNames = new NameIndex("\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u");

	@Override
	@Deprecated
	public int resolveId(String escape) {
		switch (switchNames.indexOf(escape)) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return 2;
			default:
				return 0;
		}
	}
}
