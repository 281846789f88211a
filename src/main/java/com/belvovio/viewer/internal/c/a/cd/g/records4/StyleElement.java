/*
 * Base of every record here, carrying an optional StyleSet format and a lazily created ItemList of
 * LineSegment items. The copy constructor gives the new element its own StyleSet and its own list.
 * addItem2 creates the list on first use.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.c.a.cd.g.state.StyleSet;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class StyleElement {
    private StyleSet format;
    private ItemList<LineSegment> items;

    protected StyleElement() {
    }

    protected StyleElement(StyleElement node) {
        // A source without a format gives the copy an empty StyleSet. A source with a format gives
        // it a fresh StyleSet overridden with the source's, so the copy never ends up with a null
        // format.
        if (node.getFormat() == null) {
            this.setFormat(new StyleSet());
        }

        if (node.getFormat() != null) {
            this.setFormat(new StyleSet());
            this.getFormat().overrideWith(node.getFormat());
        }

        // A null or empty source list leaves the copy's items null until addItem2 is called.
        if (node.getItems() != null && node.getItems().size() > 0) {
            ItemList<LineSegment> attrs = new ItemList<LineSegment>();
            attrs.addRange(node.getItems());
            this.setItems(attrs);
        }
    }

    public final StyleSet getFormat() {
        return this.format;
    }

    public void setFormat(StyleSet value) {
        this.format = value;
    }

    public final ItemList<LineSegment> getItems() {
        return this.items;
    }

    private void setItems(ItemList<LineSegment> value) {
        this.items = value;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public PrimitiveDrawable getEffect() {
        return null;
    }

    public final void addItem2(LineSegment item) {
        if (this.getItems() == null) {
            this.setItems(new ItemList<LineSegment>());
        }

        this.getItems().addItem(item);
    }
}
