/*
 * Reads and writes an element with a bibliography type, a style name and an ordered mix of span,
 * tab-stop and bibliography entry children. The reading constructor resets state through init,
 * then reads attributes, then children. Each recognised child is wrapped in an ElementHolder
 * tagged with its element name. writeTo uses that tag to choose the cast and writes the children
 * back in read order under the "text" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BibliographyIndex extends XmlElementBase {
    /**
     * Index into BibliographyEntryType's names. init sets it to 0, readAttributes sets it from the
     * attribute through indexOfType, and writeTo turns it back into a name with typeName.
     */
    private int bibliographyType;
    private String styleName;
    /**
     * Children in document order. The holder's name decides how writeTo casts and writes each
     * target.
     */
    private ItemList<ElementHolder> entries;
    /**
     * One lookup serves both the attributes (indexes 0 and 1) and the child element names (2 to
     * 4). Every switch in this class depends on that order, so inserting a name shifts every later
     * case.
     */
    private static final StringIndexMap ELEMENT_NAMES;

    public BibliographyIndex(XmlReader reader) {
        this.init();
        this.readAttributes(reader);
        this.readChildren(reader);
    }

    public BibliographyIndex() {
        this.init();
    }

    private void init() {
        this.bibliographyType = 0;
        this.entries = new ItemList<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        writer.setAttribute("text:bibliography-type", BibliographyEntryType.typeName(this.bibliographyType));
        writer.setAttribute("text:style-name", this.styleName);
        // The finally block disposes the iterator when it implements Disposable, even if a child
        // write throws.
        Iterator e = this.entries.getEnumerator();

        try {
            while(e.hasNext()) {
                ElementHolder entry = (ElementHolder)e.next();
                // A holder whose name is not at index 2, 3 or 4 is passed over and writes nothing.
                switch(ELEMENT_NAMES.indexOf(entry.getName())) {
                    case 2:
                        ((TextStyleRef)entry.getTarget()).writeTo("text", writer, entry.getName());
                        break;
                    case 3:
                        ((TabStopElement)entry.getTarget()).writeTo("text", writer, entry.getName());
                        break;
                    case 4:
                        ((TextStyleRef2)entry.getTarget()).writeTo("text", writer, entry.getName());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(e, Disposable.class)) {
                ((Disposable)e).dispose();
            }

        }

        writer.endElement();
    }

    private void readAttributes(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indexes 0 and 1 are stored. Any other name returns false, which reports the
                // attribute as not handled here.
                switch (BibliographyIndex.ELEMENT_NAMES.indexOf(name)) {
                    case 0: {
                        BibliographyIndex.this.bibliographyType = BibliographyEntryType.indexOfType(value);
                        return true;
                    }
                    case 1: {
                        BibliographyIndex.this.styleName = value;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void readChildren(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each match stores its holder under the same name that ELEMENT_NAMES lists. That
                // lets the entry.getName() lookup in writeTo land on the same case, for example
                // "index-entry-tab-stop" at index 3.
                switch (BibliographyIndex.ELEMENT_NAMES.indexOf(reader.getName())) {
                    case 2: {
                        TextStyleRef span = new TextStyleRef(reader);
                        BibliographyIndex.this.entries.addItem(new ElementHolder("index-entry-span", span));
                        return true;
                    }
                    case 3: {
                        TabStopElement tabStop = new TabStopElement(reader);
                        BibliographyIndex.this.entries.addItem(new ElementHolder("index-entry-tab-stop", tabStop));
                        return true;
                    }
                    case 4: {
                        TextStyleRef2 bibliography = new TextStyleRef2(reader);
                        BibliographyIndex.this.entries.addItem(new ElementHolder("index-entry-bibliography", bibliography));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    static {
        ELEMENT_NAMES = new StringIndexMap(new String[]{"text:bibliography-type", "text:style-name", "index-entry-span", "index-entry-tab-stop", "index-entry-bibliography"});
    }
}
