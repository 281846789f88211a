/*
 * Holds an ordered list of tag entries, one NameValueElement per tag child. The reading
 * constructor appends a new entry for each child named "tag" and leaves other children to
 * parseChildren, while addTag appends an empty entry. writeTo always writes in the presentation
 * namespace with the "p" prefix, ignoring the prefix passed in, and emits every entry in list
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TagList extends XmlElementBase {
    private ItemList<NameValueElement> items;
    private final static StringIndexMap ATTR_NAMES = new StringIndexMap("tag");

    public TagList(final XmlReader reader) {
        initDefaults();

        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // ATTR_NAMES holds only "tag", so index 0 is the single accepted child and any
                // other local name returns false.
                switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        return false;
                    }
                    case 0: {
                        final NameValueElement item = new NameValueElement(reader);
                        items.addItem(item);
                        break;
                    }
                }
                return true;
            }
        });
    }

    public TagList() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.items = new ItemList<NameValueElement>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        // The presentation namespace URI is always passed here, unlike the elements above that
        // pass null when their prefix is already bound.
        writer.addRelationship("p", elementName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        final Iterator iterator = this.items.createIterator();
        try {
            while (iterator.hasNext()) {
                ((NameValueElement) iterator.next()).writeTo("p", writer, "tag");
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when writing a tag
            // throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final NameValueElement addTag() {
        final NameValueElement item = new NameValueElement();
        this.items.addItem(item);
        return item;
    }

    public final NameValueElement[] getTags() {
        // Returns the current entries as an array in list order.
        return this.items.toArray(new NameValueElement[0]);
    }
}
