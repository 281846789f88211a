/*
 * Reads and writes a list element that holds an optional style name, a continue-numbering flag, at
 * most one header and an ordered run of items. The reader constructor takes the two attributes
 * first, then the list-header and list-item children. The no-argument constructor starts empty,
 * and callers fill it through addListHeader and addListItem. writeTo opens the element, sets only
 * the attributes that hold a value, writes the header and then each item in stored order, and
 * closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.base.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ListElement extends XmlElementBase {
    private String styleName;
    /**
     * This is a three-state flag. -1 means unset and the attribute is left out on write, 1 is
     * written as true, and any other value is written as false.
     */
    private byte continueNumbering;
    private TextContentElement listHeader;

    private ItemList<TextList> items;

    /**
     * One name table serves both parsers. Indices 0 and 1 match attribute names and indices 2 and
     * 3 match child local names, so each switch reacts only to its own range.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("text:style-name", "text:continue-numbering", "list-header", "list-item");

    public ListElement(XmlReader reader) {
        // Runs before parsing so that the -1 marker is in place and the item list exists when
        // list-item children arrive.
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        continueNumbering = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 2:
                        listHeader = new TextContentElement(reader);
                        break;
                    case 3:
                        TextList item = new TextList(reader);
                        // Items are appended in document order, and writeTo reproduces that order.
                        items.addItem(item);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ListElement() {
        initFields();
    }

    private void initFields() {
        continueNumbering = -1;
        items = new ItemList<TextList>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Opens the element; the attributes are set right after it, before any child is written,
        // and writeEndElement closes it at the end.
        writer.addRelationship(prefix, localName, null);
        if (styleName != null) writer.setAttribute("text:style-name", styleName);
        if (continueNumbering != -1) writer.setAttribute("text:continue-numbering", continueNumbering == 1 ? "true" : "false");
        if (listHeader != null) listHeader.writeTo("text", writer, "list-header");

        // The iterator is disposed in finally, so it is released even when writing an item throws.
        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((TextList) iterator.next()).writeTo("text", writer, "list-item");
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Fails when a header is already present, whether it came from parsing or from an earlier
     * call. Otherwise it returns the new empty header for the caller to fill.
     */
    public final TextContentElement addListHeader() {
            if (this.listHeader != null) {
                throw new InvalidStateException("Only one <list_header> element can be added.");
            }

        this.listHeader = new TextContentElement();
        return this.listHeader;
    }

    /**
     * Appends a new empty item after any existing ones and returns it so the caller can fill it.
     */
    public final TextList addListItem() {
            TextList item = new TextList();

        this.items.addItem(item);
        return item;
    }

    
    public final String getStyleName() {
        return styleName;
    }
    
    public final void setStyleName(String value) {
        styleName = value;
    }
    

    
    public final TextContentElement getListHeader() {
        return listHeader;
    }
    

    public final TextList[] getListItems() {
        return items.toArray(new TextList[0]);
    }
}
