/*
 * Holds an ordered list of shape elements as a single layout node. addChild appends to the list,
 * iterator exposes the list's own enumerator, and applyVisitor hands the visitor to each element
 * in the list's iteration order.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.core.shared.platform.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.core.shared.platform.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.shared.platform.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.core.shared.platform.system.collections.Generic.List;

import java.util.Iterator;

public class ShapeList extends Element2 implements IGenericEnumerable<ShapeElement> {
    private List<ShapeElement> items;

    public ShapeList() {
        // items is set only here and its setter is private, so getItems never returns null.
        setItems(new List<ShapeElement>());
    }

    /**
     * Returns the live list, so changes made through it show up in iteration and visiting.
     */
    public List<ShapeElement> getItems() {
        return items;
    }

    private void setItems(List<ShapeElement> value) {
        items = value;
    }

    @Override
    public void applyVisitor(NodeVisitor visitor) {
        Iterator iterator = this.getItems().iterator();
        while (iterator.hasNext()) {
            ShapeElement element = (ShapeElement) iterator.next();
            element.acceptVisitor(visitor);
        }
    }

    public void addChild(ShapeElement other) {

        this.getItems().addItem(other);
    }

    @Override
    public IGenericEnumerator<ShapeElement> iterator() {

        return this.getItems().iterator();
    }
}
