/*
 * Parses a page block element into a PageBlock whose object list mixes text, path, image,
 * composite and nested block objects in document order. parse reads the children first and then
 * the ID attribute. A nested PageBlock child recurses through parse, so the recursion goes as deep
 * as the XML nesting. Iterators that implement Disposable are disposed in finally blocks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.page.PageObjects;

import java.util.Iterator;

public class PageBlock extends PageObjects {
    /**
     * Holds the parsed ID attribute. It stays 0 when the ID is absent or does not parse as a
     * 64-bit integer.
     */
    private long objectId;

    final long getObjectId() {
        return objectId;
    }

    protected final void setObjectId(long value) {
        objectId = value;
    }

    public static PageBlock parse(XmlNode2 node) {
        PageBlock block = new PageBlock();
        readChildren(node, block);
        readAttributes(node, block);
        return block;
    }

    private static void readChildren(XmlNode2 node, PageBlock block) {
        // One list collects every recognised child regardless of its type, which is why the array
        // given to setObjects is an Object[].
        GenericList objects = new GenericList();
        Iterator iterator = node.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode2 child = (XmlNode2) iterator.next();
                if (StringHelper.equalsValue(child.getName(), "TextObject", (short) 5)) {
                    // TextObject children are handed to GraphicsState.parse, and the result is
                    // added to the same list as the other object types.
                    objects.addItem(GraphicsState.parse(child));
                }

                if (StringHelper.equalsValue(child.getName(), "PathObject", (short) 5)) {
                    objects.addItem(PathObject.parse(child));
                }

                if (StringHelper.equalsValue(child.getName(), "ImageObject", (short) 5)) {
                    objects.addItem(ImageObject.parse(child));
                }

                if (StringHelper.equalsValue(child.getName(), "CompositeObject", (short) 5)) {
                    objects.addItem(CompositeObject.parse(child));
                }

                if (StringHelper.equalsValue(child.getName(), "PageBlock", (short) 5)) {
                    // Recursion: a nested PageBlock is parsed by this same method and added as one
                    // entry, with its own children inside it.
                    objects.addItem(parse(child));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // setObjects is called even when no child is recognised, which gives a zero-length array.
        // Unrecognised children are dropped.
        block.setObjects(objects.toArray(new Object[0]));
    }

    private static void readAttributes(XmlNode2 node, PageBlock block) {
        Iterator iterator = node.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttribute2 attr = (XmlAttribute2) iterator.next();
                // Only the ID attribute is read, and every other attribute is ignored.
                if (StringHelper.equalsValue(attr.getName(), "ID", (short) 5)) {
                    long[] result = new long[]{0L};
                    if (Int64Formatter.tryParse(attr.getValue(), result)) {
                        block.setObjectId(result[0]);
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
