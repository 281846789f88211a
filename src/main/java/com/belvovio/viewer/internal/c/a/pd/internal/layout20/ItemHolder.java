/*
 * Pairs a content element with the DiagramItem it sits in and a flag, and classifies the element
 * by its runtime type as a text element, a picture or an ElementTag marker. Only the location can
 * change after construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Picture;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class ItemHolder {
    private DiagramItem location;
    private boolean flagged;
    private Element2 item;

    public ItemHolder(DiagramItem location, boolean flagged, Element2 item) {
        this.location = location;
        this.flagged = flagged;
        this.item = item;
    }

    public DiagramItem getLocation() {
        return location;
    }

    public void setLocation(DiagramItem value) {
        location = value;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isNodeItem() {
        return TypeHelper.isInstance(item, (TextElement3.class));
    }

    public boolean isLinkItem() {
        return TypeHelper.isInstance(item, (Picture.class));
    }

    /**
     * The type check runs first, so the cast is reached only for TextElement3 items.
     */
    public boolean hasNodeElement() {
        return isNodeItem() && ((TextElement3) item).getLayout() != null;
    }

    public boolean isTagMarker() {
        // Also true for PageElementRange items, since that class extends ElementTag.
        return TypeHelper.isInstance(item, (ElementTag.class));
    }

    public Element2 getItem() {
        return item;
    }
}
