/*
 * Holds the text elements of one layout node. Before each element goes in, it sets the element's
 * left value from the node's TYPE_0_INT attribute, so every inserted element carries its owner's
 * value.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;

final class DepthAwareCollection extends ObservableItemCollection {

	private LayoutNode owner;

	/**
	 * The base collection is built first, and then setOwner throws if the owner is null.
	 */
	DepthAwareCollection(LayoutNode x, IndexedList<TextElement2> f) {
		super(f);
		this.setOwner(x);
	}

	@Override
	void insertItem(TextElement2 item, boolean add) {
            if (item == null) {
                    throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            } else {
                    // The owner's attribute is read at each insert, so a later change to it
                    // affects only later inserts. A null item is rejected before the owner is
                    // read.
                    item.setLeft(this.owner.<Integer> getAttrTyped(Integer.class, FieldTypeCodes.TYPE_0_INT.getKey()));
                    super.insertItem(item, add);
            }
	}

	private void setOwner(LayoutNode x) {
            if (x == null) {
                    throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
            } else {
                    this.owner = x;
            }
	}
}
