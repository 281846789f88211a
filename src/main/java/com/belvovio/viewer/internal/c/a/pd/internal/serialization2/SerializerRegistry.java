/*
 * Lists the node serializers the serialization context can use. getSerializers builds a new list
 * with new instances on each call, and the order of that list is the order in which the context's
 * lookups try them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

class SerializerRegistry
{
    public static SerializerRegistry create()
    {
        return new SerializerRegistry();
    }

    /**
     * The first serializer that accepts a node or name is used, so moving an entry can change
     * which one handles a given node.
     */
    public IGenericList<NodeSerializer2> getSerializers()
    {
        IGenericList<NodeSerializer2> res = new GenericList<NodeSerializer2>();
        res.addItem(new PageNodeCodec());
        res.addItem(new CanvasSerializer());
        res.addItem(new PathNodeCodec());
        res.addItem(new PathFigureNodeCodec());
        res.addItem(new PolyLineNodeCodec());
        res.addItem(new BezierSerializer());
        res.addItem(new EllipseSerializer());
        res.addItem(new BookmarkSerializer());
        res.addItem(new OutlineItemSerializer());
        res.addItem(new TextFieldSerializer());
        res.addItem(new CheckBoxSerializer());
        res.addItem(new ComboBoxSerializer());
        res.addItem(new ListBoxSerializer());
        res.addItem(new ButtonSerializer());
        res.addItem(new GlyphsSerializer());
        res.addItem(new ImageSerializer());
        return res;
    }

}
