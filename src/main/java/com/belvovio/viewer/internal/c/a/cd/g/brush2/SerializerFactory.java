/*
 * Builds a new list of serializer instances on every call to createSerializers. Each listed type
 * handles one element kind. create returns a new factory, and the factory itself holds no state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Represents the serializer factory.
 */
class SerializerFactory {

    public static SerializerFactory create() {
        return new SerializerFactory();
    }

    public IndexedTermList<ElementSerializer> createSerializers() {
        // Each call builds new instances, so callers do not share serializer objects between
        // lists.
        ItemList<ElementSerializer> result = new ItemList<ElementSerializer>();
        // The order of the addItem calls is the order of the returned list. A scan over it meets
        // PageSerializer first and ImageSerializer last, with CheckBoxSerializer before
        // RadioButtonSerializer.
        result.addItem(new PageSerializer());
        result.addItem(new CanvasSerializer());
        result.addItem(new PathSerializer());
        result.addItem(new PathFigureSerializer());
        result.addItem(new PolyLineSerializer());
        result.addItem(new BezierCodec());
        result.addItem(new GroupSerializer());
        result.addItem(new BookmarkSerializer());
        result.addItem(new OutlineItemSerializer());
        result.addItem(new TextFieldConverter());
        result.addItem(new CheckBoxSerializer());
        result.addItem(new ComboBoxSerializer());
        result.addItem(new RadioButtonSerializer());
        result.addItem(new ButtonSerializer());
        result.addItem(new GlyphsSerializer());
        result.addItem(new ImageSerializer());
        return result;
    }
}
