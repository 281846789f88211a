/*
 * Copies a CssMode's non-null values at indices 0 up to the resolver's count into the collection,
 * passing along each one's important flag. Every addItem call then clears that flag in the source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.declarations.CssMode;

class SelectableItemList extends ItemCollection {
	private CssMode items;

	public SelectableItemList(CssMode items, StyleResolver resolver) {
		super(resolver);

		// Assigned before the loop because the overridden addItem uses it.
		this.items = items;

		int count = resolver.getCount();
		for (int i = 0; i < count; i++) {
			CssValue value = items.getValue(i);

			if (value != null) {
				addItem(i, value, items.isImportant(i));
			}
		}
	}

	@Override
	public void addItem(int i, CssValue value, boolean important) {
		super.addItem(i, value, important);
		items.setImportant(i, false);
	}
}
