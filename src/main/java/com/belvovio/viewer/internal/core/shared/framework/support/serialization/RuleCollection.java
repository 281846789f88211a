/*
 * Holds the rule sets taken from a ColumnSpec and collects ValueEntry items on a stack. getValues
 * builds an array from the stack and caches it. Each add drops the cache, so the next getValues
 * rebuilds it.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.core.shared.framework.support.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class RuleCollection {
	private RuleSet[] ruleSets;
	private ObjectStack stack = new ObjectStack();
	private ValueEntry[] values;

	public RuleCollection(ColumnSpec info) {
		ruleSets = info.getRuleSets();
	}

	public RuleSet[] getRuleSets() {
		return ruleSets;
	}

	public void add(ValueEntry value) {
		// Any cached array is now stale, so it is discarded before the new entry is pushed.
		values = null;
		stack.addItem(value);
	}

	public ValueEntry[] getValues() {
		if (values == null) {
			Object arr = ArrayUtils2.toJavaArray(stack.toArray(TypeHelper.typeOf(ValueEntry.class)));
			// If the converted array is not a ValueEntry array, values stays null and is rebuilt
			// on the next call.
			values = arr instanceof ValueEntry[] ? (ValueEntry[]) arr : (ValueEntry[]) null;
		}
		return values;
	}
}
