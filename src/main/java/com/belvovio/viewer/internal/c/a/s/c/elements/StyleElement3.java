/*
 * Reads a style element. Its style:family attribute becomes an int code through StyleFamilyEnum.
 * Each recognised properties child is parsed into its own class, wrapped in an ElementHolder with
 * its tag name, and added to one list. writeTo writes the family, then walks that list, uses each
 * holder's name to find its case in PROPERTY_KEYS, casts the target back to the class that read it
 * and writes it under the "style" prefix. The read switch and the write switch must stay in step:
 * a name missing from the read switch is never read, and one missing from the write switch
 * produces no output. initState sets family to 0 and creates the list before any parsing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class StyleElement3 extends XmlElementBase {
    /**
     * Family code from StyleFamilyEnum; it stays 0 until an attribute sets it.
     */
    private int family;
    /**
     * Each holder pairs a child tag name with the object parsed from it, in the order the children
     * were added.
     */
    private ItemList<ElementHolder> properties;

    /**
     * Index 0 is the only attribute name; indexes 1 to 11 are child tag names, and these numbers
     * are the case labels in both the read switch and the write switch.
     */
    private static final StringIndexMap PROPERTY_KEYS = new StringIndexMap(
            "style:family",
            "chart-properties",
            "graphic-properties",
            "table-cell-properties",
            "paragraph-properties",
            "text-properties",
            "section-properties",
            "ruby-properties",
            "table-properties",
            "table-column-properties",
            "table-row-properties",
            "drawing-page-properties");

    public StyleElement3(XmlReader reader) {
        initState();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only style:family is handled; any other name, including a child name seen as an
                // attribute, returns false.
                switch (PROPERTY_KEYS.indexOf(name)) {
                    case 0: {
                        StyleElement3.this.family = StyleFamilyEnum.parseValue(value);
                        return true;
                    }
                }
                return false;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each case parses the child with its own class and stores it under the same
                // literal name as its KEYS entry, which writeTo later looks up.
                switch (PROPERTY_KEYS.indexOf(reader.getLocalName())) {
                    case 1: {
                        ChartProperties array = new ChartProperties(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("chart-properties", array));
                        return true;
                    }
                    case 2: {
                        GraphicProperties array = new GraphicProperties(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("graphic-properties", array));
                        return true;
                    }
                    case 3: {
                        TableCellStyle array = new TableCellStyle(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("table-cell-properties", array));
                        return true;
                    }
                    case 4: {
                        ParagraphProperties array = new ParagraphProperties(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("paragraph-properties", array));
                        return true;
                    }
                    case 5: {
                        TextProperties2 array = new TextProperties2(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("text-properties", array));
                        return true;
                    }
                    // section-properties is read into PageStyle, and case 6 in writeTo casts back
                    // to that same class.
                    case 6: {
                        PageStyle array = new PageStyle(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("section-properties", array));
                        return true;
                    }
                    case 7: {
                        RubyProperties array = new RubyProperties(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("ruby-properties", array));
                        return true;
                    }
                    case 8: {
                        TableProperties3 array = new TableProperties3(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("table-properties", array));
                        return true;
                    }
                    // table-column-properties uses TableColumnElement, and the cast in writeTo
                    // must name this class too.
                    case 9: {
                        TableColumnElement array = new TableColumnElement(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("table-column-properties", array));
                        return true;
                    }
                    case 10: {
                        TableRowProperties array = new TableRowProperties(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("table-row-properties", array));
                        return true;
                    }
                    case 11: {
                        DrawPageProperties array = new DrawPageProperties(reader);
                        StyleElement3.this.properties.addItem(new ElementHolder("drawing-page-properties", array));
                        return true;
                    }
                }
                // Child names not in the table, and style:family as a child name, return false.
                return false;
            }
        });
    }

    /**
     * Creates a style with family 0 and an empty list; holders can then be added through
     * getProperties.
     */
    public StyleElement3() {
        initState();
    }

    private void initState() {
        // Reset before parsing, so a missing style:family attribute leaves family at 0.
        family = 0;
        properties = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(final String ns, TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // style:family is written on every call, even while family is still 0.
        writer.setAttribute("style:family", StyleFamilyEnum.formatValue(family));
        // The finally block disposes the iterator when it is Disposable, whether or not a write
        // throws.
        final Iterator<ElementHolder> i = properties.getEnumerator();
        try {
            while (i.hasNext()) {
                final ElementHolder current = i.next();
                // For example, a holder named "text-properties" gives index 5, so its target is
                // cast to TextProperties2 and written as text-properties; a name that matches no
                // case produces no output.
                switch (PROPERTY_KEYS.indexOf(current.getName())) {
                    case 1: {
                        ((ChartProperties) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 2: {
                        ((GraphicProperties) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 3: {
                        ((TableCellStyle) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 4: {
                        ((ParagraphProperties) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 5: {
                        ((TextProperties2) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 6: {
                        ((PageStyle) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 7: {
                        ((RubyProperties) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 8: {
                        ((TableProperties3) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 9: {
                        ((TableColumnElement) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 10: {
                        ((TableRowProperties) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                    case 11: {
                        ((DrawPageProperties) current.getTarget()).writeTo("style", writer, current.getName());
                        break;
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final int getFamily() {
        return family;
    }

    /**
     * Returns the field itself, so holders added through it are written by writeTo when their
     * names match a case.
     */
    public final ItemList<ElementHolder> getProperties() {
        return properties;
    }
}
