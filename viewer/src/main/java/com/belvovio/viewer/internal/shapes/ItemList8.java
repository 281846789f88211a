/*
 * Typed view over the inherited items list that returns each entry cast to CellRange2.
 */
package com.belvovio.viewer.internal.shapes;

public class ItemList8 extends ItemList6 {
    ItemList8() {

    }

    public CellRange2 getItemAt(int index) {
        return (CellRange2)this.items.get(index);
    }

    @Override
    public Object get(int index) {
        return this.getItemAt(index);
    }
}
