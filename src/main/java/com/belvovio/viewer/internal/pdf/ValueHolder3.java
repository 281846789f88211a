/*
 * Mutable single-slot holder for a PluginValue. It starts as null and is read and replaced only
 * through package-private accessors.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.plugin.PluginValue;

class ValueHolder3 {
	private PluginValue value = null;

	void setValue(PluginValue value) {
		this.value = value;
	}

	PluginValue getValue() {
		return value;
	}
}
