/*
 * Holds two raw HashMaps, byKey and byName, both created empty.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class LookupTables2 {
	HashMap byKey;
	HashMap byName;

	LookupTables2() {
		this.byKey = new HashMap();
		this.byName = new HashMap();
	}
}
