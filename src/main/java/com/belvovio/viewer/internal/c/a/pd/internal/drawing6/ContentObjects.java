/*
 * Turns an XML cell node into a PageBlock subclass instance that holds the parsed child objects
 * and two 64-bit integer attributes. parse9 creates the instance and hands the node to
 * parseObjects, which sends each child to a type-specific parser according to its element name and
 * stores the results as an Object array. It then calls parseAttributes, which reads Thumbnail and
 * ID. The two passes walk the same node separately, and neither uses the other's result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing6;

import com.belvovio.viewer.internal.c.a.pd.internal.content.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.content.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.CompositeObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PathObject;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.Node3;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * The content of a cell, which can hold TextObject, PathObject, ImageObject,
 * CompositeObject and PageBlock elements.
 */
class ContentObjects extends PageBlock {

    /**
     * The parsed Thumbnail attribute, held in a one-element array.
     */
    private Long[] thumbnail;
    
    /**
     * Returns the internal one-element array itself, not a copy, so a caller writing element 0
     * changes this object. Element 0 stays null until a Thumbnail attribute parses.
     */
    final Long[] getThumbnail()
    {
        return thumbnail;
    }
    
    /**
     * Copies only element 0 of the argument into the existing array instead of keeping the
     * argument. A null or empty argument therefore throws, and any extra elements are ignored.
     */
    final void setThumbnail(Long[] thumbnail)
    {
        this.thumbnail[0] = thumbnail[0];
    }
    
    ContentObjects()
    {
        thumbnail = new Long[1];
    }

    public static ContentObjects parse9(Node3 cellContent)
    {
        ContentObjects contentObjects = new ContentObjects();

        // parse page objects
        ContentObjects.parseObjects(cellContent, contentObjects);

        // parse attributes
        ContentObjects.parseAttributes(cellContent, contentObjects);

        return contentObjects;
    }
    
    private static void parseObjects(Node3 cellContent, ContentObjects contentObjects)
    {
        // Results are added in the order the iterator returns the children. A child whose name
        // matches none of the five checks adds nothing.
        GenericList<Object> objects = new GenericList<Object>();
        Iterator iterator = cellContent.getChildNodes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                // The cast assumes every child is a Node3. Because the iterator is raw there is no
                // compile-time check, so a child of another type throws ClassCastException.
                Node3 child = (Node3) iterator.next();
                if (StringHelper.equals(child.getName(), "TextObject", (short) 5))
                {
                    objects.addItem(GraphicsState.parse(child));
                }
                if (StringHelper.equals(child.getName(), "PathObject", (short) 5))
                {
                    objects.addItem(PathObject.parse(child));
                }
                if (StringHelper.equals(child.getName(), "ImageObject", (short) 5))
                {
                    objects.addItem(Annotation2.load(child));
                }
                if (StringHelper.equals(child.getName(), "CompositeObject", (short) 5))
                {
                    objects.addItem(CompositeObject.parse7(child));
                }
                if (StringHelper.equals(child.getName(), "PageBlock", (short) 5))
                {
                    objects.addItem(PageBlock.parse8(child));
                }
            }
        }
        finally
        {
            // Runs even when a child parser throws, and releases the iterator if it implements
            // Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
        contentObjects.setObjects(objects.toArray(new Object[0]));
    }
    
    private static void parseAttributes(Node3 cellContent, ContentObjects contentObjects)
    {
        Iterator<Attribute2> iterator = cellContent.getAttributes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Attribute2 attribute = iterator.next();
                // thumbnail
                if (StringHelper.equals(attribute.getName(), "Thumbnail", (short) 5))
                {
                    // The holder array stands in for an out parameter that tryParse fills. The
                    // value is stored only when parsing succeeds, so a Thumbnail such as "12x"
                    // leaves the earlier value in place. A repeated Thumbnail that parses
                    // overwrites the earlier one.
                    long value = 0;
                    long[] holder = new long[] {value};
                    boolean parsed = Int64Formatter.tryParse(attribute.getValue(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        contentObjects.setThumbnail(new Long[] {value});
                    }
                }
                else if (StringHelper.equals(attribute.getName(), "ID", (short) 5))
                {
                    long value = 0;
                    long[] holder = new long[] {value};
                    boolean parsed = Int64Formatter.tryParse(attribute.getValue(), holder);
                    value = holder[0];
                    if (parsed)
                    {
                        // The ID goes to the inherited object-id setter. As with Thumbnail, a
                        // value that does not parse is skipped and a later valid ID wins.
                        contentObjects.setObjectId(value);
                    }
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }    
}
