/*
 * Supplies the element serializers in a fixed order; getSerializers builds a new list of new
 * serializer instances on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class SerializerRegistry {
    public static SerializerRegistry create() {
        return new SerializerRegistry();
    }

    public IGenericList<BaseBrushSerializer> getSerializers() {
        GenericList<BaseBrushSerializer> result = new GenericList<BaseBrushSerializer>();

        // This order is the lookup order of SerializationContext, whose find methods return the
        // first match. A serializer that accepts a narrower type must therefore come before any
        // broader one that also accepts it.
        result.addItem(new PageSerializer());
        result.addItem(new LineSerializer());
        result.addItem(new PathSerializer());
        result.addItem(new PathFigureSerializer());
        result.addItem(new PolyLineSerializer());
        result.addItem(new BezierSerializer());
        result.addItem(new RectangleSerializer());
        result.addItem(new BookmarkConverter());
        result.addItem(new OutlineItemSerializer());
        result.addItem(new TextFieldSerializer());
        result.addItem(new CheckBoxSerializer());
        result.addItem(new ComboBoxConverter());
        result.addItem(new ListBoxConverter());
        result.addItem(new ButtonConverter());
        result.addItem(new GlyphsConverter());
        result.addItem(new ImageSerializer());

        return result;
    }
}
