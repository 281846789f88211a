/*
 * Turns the child elements of a node into page object models, choosing a parser by element name,
 * and exposes them as an untyped Object array in document order. Callers need to check each
 * entry's runtime type, since five different loaders feed the same array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.Annotation2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.CompositeObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PathObject;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class PageObjects {
    private Object[] objects;

    public final Object[] getObjects() {
        return this.objects;
    }

    protected final void setObjects(Object[] value) {
        this.objects = value;
    }


    static PageObjects parse(XmlNode2 n) {
        PageObjects obj = new PageObjects();
        parseObjects(n, obj);
        return obj;
    }


    private static void parseObjects(XmlNode2 parent, PageObjects store) {
        GenericList<Object> list = new GenericList<>();
        Iterator elementIterator = parent.getChildNodes().iterator();
        try {
            while (elementIterator.hasNext()) {
                XmlNode2 element = (XmlNode2) elementIterator.next();
                // The name checks are separate ifs, but each child matches at most one of the five
                // names, so it adds at most one entry; TextObject goes to GraphicsState.parse and
                // ImageObject to Annotation2.load, while children with any other name add nothing.
                if (StringHelper.equals(element.getName(), "TextObject", (short) 5)) {
                    list.addItem(GraphicsState.parse(element));
                }
                if (StringHelper.equals(element.getName(), "PathObject", (short) 5)) {
                    list.addItem(PathObject.parse(element));
                }
                if (StringHelper.equals(element.getName(), "ImageObject", (short) 5)) {
                    list.addItem(Annotation2.load(element));
                }
                if (StringHelper.equals(element.getName(), "CompositeObject", (short) 5)) {
                    list.addItem(CompositeObject.parse(element));
                }
                if (StringHelper.equals(element.getName(), "PageBlock", (short) 5)) {
                    list.addItem(PageBlock.parse(element));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }
        // Set after the iterator is disposed, so a node with no recognised children gives an empty
        // array, not null.
        store.setObjects(list.toArray(new Object[0]));
    }

}
