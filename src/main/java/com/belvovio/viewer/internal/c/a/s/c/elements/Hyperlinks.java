/*
 * Holds a list of hyperlink children. The reading constructor collects each hyperlink child
 * through parseChildren. The no-arg constructor starts with an empty list. writeTo writes each
 * hyperlink in order and then calls writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Hyperlinks extends XmlElementBase {

    private ItemList<HyperlinkElement6> hyperlinks;

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("hyperlink");

    public Hyperlinks(XmlReader reader) {
        initLists();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Only "hyperlink" (position 0) is built and returns true. Any other child name
                // returns false.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        HyperlinkElement6 hyperlink = new HyperlinkElement6(reader);
                        hyperlinks.addItem(hyperlink);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public Hyperlinks() {
        initLists();
    }

    private void initLists() {
        hyperlinks = new ItemList<HyperlinkElement6>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String qName) {
        writer.addRelationship(ns, qName, null);

        // The finally block disposes the iterator when it is Disposable, even if writing a
        // hyperlink throws.
        Iterator<HyperlinkElement6> it1 = hyperlinks.getIterator();
        try {
            while (it1.hasNext()) {
                // These children are written with the "ssml" prefix, unlike the "c" prefix the
                // chart elements use.
                it1.next().writeTo("ssml", writer, "hyperlink");
            }
        } finally {
            if (TypeUtil.isAssignable(it1, Disposable.class)) ((Disposable) it1).dispose();
        }

        writer.writeEndElement();
    }

}
