/*
 * Models a table element with an optional title, a display flag and a list of text paragraphs. The
 * reading constructor resets the defaults, reads the "table:title" and "table:display" attributes,
 * and collects "p" children in document order. writeTo writes the title when it is set, writes
 * display only when it is true, and writes each paragraph as text:p, all inside the element named
 * by the caller. One StringIndexMap serves both the attribute lookup and the child lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class OdfTable extends XmlElementBase {
    private String title;
    private boolean display;
    private ItemList<TextContainer2> paragraphs;

    public OdfTable(XmlReader xmlReader) {
        resetState();
        parseAttributes(xmlReader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Indexes 0 and 1 of tableAttributes are the attribute names, including their
                // "table:" prefix. Index 2 belongs to the child lookup below.
                switch (tableAttributes.indexOf(localName)) {
                    case 0:
                        title = value;
                        return true;
                    case 1:
                        display = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(xmlReader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Only index 2, "p", is accepted here. A child named like one of the attributes
                // returns false, just like any other unknown child.
                switch (tableAttributes.indexOf(xmlReader.getLocalName())) {
                    case 2:
                        TextContainer2 paragraph = new TextContainer2(xmlReader);
                        paragraphs.addItem(paragraph);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public OdfTable() {
        resetState();
    }

    private void resetState() {
        // display defaults to false, which writeTo treats as absent.
        this.display = false;
        this.paragraphs = new ItemList<TextContainer2>();
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        xmlWriter.addRelationship(localName, nsUri, null);
        if (this.title != null) {
            xmlWriter.setAttribute(((String) "table:title"), this.title);
        }
        if (this.display) {
            // Because of the guard, this always writes "true"; a false display is expressed by
            // leaving the attribute out.
            xmlWriter.setAttribute(((String) "table:display"), this.display ? "true" : "false");
        }
        Iterator<TextContainer2> iterator = paragraphs.getIterator();
        try {
            while (iterator.hasNext()) {
                TextContainer2 paragraph = iterator.next();
                paragraph.writeTo("text", xmlWriter, "p");
            }
        } finally {
            // Disposes the iterator if it implements Disposable, even when a paragraph's writeTo
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        xmlWriter.writeEndElement();
    }

    private static final StringIndexMap tableAttributes = new StringIndexMap("table:title", "table:display", "p");
}
