/*
 * Tags a chain-context format 3 subtable with its description; all reading is inherited.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

public class ChainContextFormat3 extends ChainContextFormat3Table {

	ChainContextFormat3(long offset, int lookupIndex) {
		super(offset, lookupIndex);
	}

	
	@Override
	String getDescription() {
		return "Chain context substitution Format 3";
	}
}
