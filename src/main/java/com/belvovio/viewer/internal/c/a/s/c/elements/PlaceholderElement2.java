/*
 * Reads a named style element whose children are placeholder frames and writes it back. The
 * reading constructor takes style:name and style:display-name from the attributes and turns each
 * placeholder child into an ObjectFrame, kept in document order. writeTo repeats the name, the
 * display name if present, and every frame. getStyleName exposes the name read from input.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PlaceholderElement2 extends XmlElementBase {

    /**
     * Stays null when the object is built with the no-argument constructor, since initFields sets
     * only the placeholder list and the class has no setter for it.
     */
    private String styleName;
    private String displayName;
    private ItemList<ObjectFrame> placeholders;

    private static final StringIndexMap styleKeys = new StringIndexMap("style:name", "style:display-name", "placeholder");

    public PlaceholderElement2(final XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Attribute names are matched qualified (style:name, style:display-name); the
                // placeholder entry at index 2 is used only for children.
                switch (styleKeys.indexOf(name)) {
                    case 0:
                        PlaceholderElement2.this.styleName = value;
                        return true;

                    case 1:
                        PlaceholderElement2.this.displayName = value;
                        return true;

                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader current) {
                switch (styleKeys.indexOf(reader.getLocalName())) {
                    case 2:
                        ObjectFrame placeholder = new ObjectFrame(reader);
                        PlaceholderElement2.this.placeholders.addItem(placeholder);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    public PlaceholderElement2() {
        this.initFields();
    }

    private void initFields() {
        this.placeholders = new ItemList<ObjectFrame>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // style:name is written unconditionally, unlike display-name, which is skipped when null.
        writer.setAttribute("style:name", this.styleName);
        if (this.displayName != null) {
            writer.setAttribute("style:display-name", this.displayName);
        }
        Iterator iterator = this.placeholders.iterator();
        try {
            while (iterator.hasNext()) {
                ObjectFrame placeholder = (ObjectFrame) iterator.next();
                // Frames are written under the fixed presentation prefix and local name
                // placeholder.
                placeholder.writeTo("presentation", writer, "placeholder");
            }
        } finally {
            // finally disposes a Disposable iterator even if a frame fails to write.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    public final String getStyleName() {
        return styleName;
    }
}
