/*
 * Keeps an indexed list of border entries, each a TransformHolder carrying a color and a weight;
 * addBorder appends a new entry, and both itemAt and the overridden get read one back by position.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.collections.ListUtils;

class BorderList extends BarcodeSymbology {

    public TransformHolder itemAt(int index) {
        return items.get(index);
    }

    public void addBorder(ArgbColor color, float weight) {
        TransformHolder tmpborder = new TransformHolder();
        tmpborder.setTransform(color);
        tmpborder.setWeight(weight);
        ListUtils.add(items, tmpborder);
    }

    @Override
    public Object get(int index) {
        return itemAt(index);
    }
}
