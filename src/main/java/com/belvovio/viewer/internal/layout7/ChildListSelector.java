/*
 * Returns the items that processKind(2, ...) yields from item's first item, up to but not
 * including item itself. If there is no first item, the result is empty. If item does not occur in
 * that list, item's state is reset and the whole list is returned.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ChildListSelector extends NodeWalker {
	public ChildListSelector(ModelNavigator navigator, boolean strict) {
		super(navigator, strict);
	}

	@Override
	public final ArrayList<ListItem> process(ListItem item) {
		ListItem start;

		if ((start = this.first(item)) == null)
			return new ArrayList<ListItem>();

		ArrayList list;

		if (!(list = this.processKind(2, start)).contains(item)) {
			item.resetState();
			this.isStrict();
			return list;
		}
		return ListUtil.slice(list, 0, list.indexOf(item));
	}
}
