/*
 * Ordered list of style stores searched by name: findStyle returns the first match in insertion
 * order, or null if no store has that name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class StyleStoreList {
	private ArrayList<StateHolder2> entries = new ArrayList<StateHolder2>();

	final NamedPosition findStyle(String styleName) {
		for (StateHolder2 holder : entries) {
			NamedPosition ref;
			if ((ref = holder.getStore().getByName(styleName)) != null) {
				return ref;
			}
		}
		return null;
	}

	final void addEntry(StateHolder2 entry) {
		ListUtil.add(entries, entry);
	}
}
