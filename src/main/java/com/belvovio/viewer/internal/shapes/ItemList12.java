/*
 * Keeps ViewportState entries in the items list inherited from ItemList6: addItem wraps a color
 * and a scale factor in a new entry and appends it, and the untyped get forwards to getItem.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.system.runtime.collections.ListUtils;

class ItemList12 extends ItemList6 {

    public ViewportState getItem(int index) {
        return this.items.get(index);
    }

    public void addItem(ArgbColor source, float matrixSrc) {
        ViewportState pathData = new ViewportState();
        pathData.setSource(source);
        pathData.setScale(matrixSrc);
        ListUtils.add(this.items, pathData);
    }

    @Override
    public Object get(int index) {
        return getItem(index);
    }
}
