/*
 * An ordered list of shapes belonging to one document. addShape is the way shapes are created
 * here: it builds a Shape2 whose parent is this collection, so each shape reaches its document
 * through this collection's document field. Lookup, removal, array copy and all iteration forms
 * delegate to the underlying ItemList.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class ShapeCollection4 implements Copyable, LayerCollection {
    
    private final ItemList<OfficeShape> shapes = new ItemList<OfficeShape>();    
    /* package */ LayoutNode document;

    /* package */ ShapeCollection4(LayoutNode document) {
        // The document is not final and is shared with every shape, so reassigning it changes the
        // document all of those shapes report.
        this.document = document;
    }
    
    @Override
    public final int size() {
        return this.shapes.size();
    }

    /* package */ final OfficeShape addShape() {
        // Creating and adding the shape together keeps every shape in this list parented to this
        // collection. A Shape2 built elsewhere would not appear here.
        Shape2 shape = new Shape2(this);
        this.shapes.addItem(shape);
        return shape;
    }

    @Override
    public final void removeShape(OfficeShape shape) {
        this.shapes.removeItem(shape);
    }

    @Override
    public final OfficeShape getShape(int i) {
        return this.shapes.get_Item(i);
    }

    @Override
    public final EntryCollection<OfficeShape> getShapeEnumerator() {
        return this.shapes.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int i) {
        this.shapes.copyTo(array, i);
    }
    
    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * copy() returns the owning document rather than a duplicate of the collection, in the same
     * way GroupShape returns its parent.
     */
    @Override
    public final Copyable copy() {
        return this.document;
    }

    @Override
    public ItemCollection getEnumerable() {
        return this.getShapeEnumerator();
    }

    /**
     * iterator and getEnumerable both return the same enumerator from getShapeEnumerator.
     */
    @Override
    public Iterator<OfficeShape> iterator() {
        return this.getShapeEnumerator();
    }
}
