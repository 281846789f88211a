/*
 * A visitable element that holds a list of 3D points and its own graphics state. applyTo copies
 * that state into another one, and accept dispatches the element to the visitor's visit method.
 */
package com.belvovio.viewer.internal.cad.visitor;

import com.belvovio.viewer.internal.bundled.imaging.cad.GraphicsState;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.primitives.Vector3D;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ImageElement extends VisitableElement {

    /**
     * Each element starts with its own fresh state. getAttributes returns this object, so changes
     * made through it show up in later applyTo calls.
     */
    private GraphicsState attributes = new GraphicsState();


    public final GraphicsState getAttributes() {
        return this.attributes;
    }

    public final void applyTo(GraphicsState context) {
        context.copyFrom(this.attributes);
    }


    private ItemList<Vector3D> items;

    public final ItemList<Vector3D> getItems() {
        return this.items;
    }

    /**
     * The given list is stored as is, without copying.
     */
    public ImageElement(ItemList<Vector3D> items) {
        this.items = items;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }
}
