/*
 * Supplies the full set of element handlers used when writing and reading. getHandlers builds a
 * new list on every call, holding one instance of each of sixteen handler types in a fixed order.
 * The registry itself holds no state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class HandlerRegistry {

    public static HandlerRegistry create() {
        return new HandlerRegistry();
    }

    public Collection3<ElementHandler> getHandlers() {
        // Each call allocates new handler instances, so lists from separate calls share no handler
        // objects.
        ObjectList handlers = new ObjectList<>();
        handlers.addItem(new PageHandler());
        handlers.addItem(new CanvasSerializer());
        handlers.addItem(new PathSerializer());
        handlers.addItem(new PathFigureHandler());
        handlers.addItem(new PolyLineSerializer());
        handlers.addItem(new BezierSerializer());
        handlers.addItem(new LineSerializer());
        handlers.addItem(new BookmarkSerializer());
        handlers.addItem(new OutlineItemHandler());
        handlers.addItem(new TextFieldSerializer());
        handlers.addItem(new CheckBoxSerializer());
        handlers.addItem(new ComboBoxSerializer());
        handlers.addItem(new RectangleSerializer());
        handlers.addItem(new ButtonSerializer());
        handlers.addItem(new GlyphsHandler());
        handlers.addItem(new ImageHandler());
        return handlers;
    }
}
