/*
 * Holds a list of NamedReference entries. addItem appends through ListUtil, and getItems returns
 * the live list rather than a copy.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.layout.internal.ListUtil;

import java.util.ArrayList;

final class ItemList2 {
	private ArrayList<NamedReference> items;
	final void addItem(NamedReference dx) {
		ListUtil.add(items, dx);
	}
	final ArrayList<NamedReference> getItems() {
		return items;
	}
	ItemList2() {
		items = new ArrayList<NamedReference>();
	}
}
