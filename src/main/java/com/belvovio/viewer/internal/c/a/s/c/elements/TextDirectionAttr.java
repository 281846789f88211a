/*
 * Keeps one direction value, stored as an index from InOutLookup, and writes it as the dir
 * attribute. Both constructors start at the index of "out", and writeTo leaves dir out while the
 * value still equals that default, so reading dir="out" and writing it again drops the attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents an element with a direction attribute (dir).
/// </summary>
public class TextDirectionAttr extends XmlElementBase {
    private int direction;

    /**
     * Computed once when the class loads; used both as the starting value and as the value writeTo
     * omits.
     */
    public static final int DEFAULT_DIRECTION = InOutLookup.indexOf("out");

    private static final StringIndexMap attributeKeys = new StringIndexMap("dir");

    public TextDirectionAttr(final XmlReader reader) {
        initialize();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String value) {
                switch (attributeKeys.indexOf(attrName)) {
                    case 0:
                        // Stores the index that InOutLookup gives for the text, replacing the
                        // default.
                        TextDirectionAttr.this.direction = InOutLookup.indexOf(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public TextDirectionAttr() {
        initialize();
    }

    private void initialize() {
        this.direction = DEFAULT_DIRECTION;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);

        if (this.direction != DEFAULT_DIRECTION)
            writer.setAttribute("dir", InOutLookup.nameOf(this.direction));

        writer.endElement();
    }

    public final int getDirection() {
        return this.direction;
    }

    /**
     * Takes a raw index with no check; writeTo turns it back into text through InOutLookup.nameOf.
     */
    public final void setDirection(int value) {
        this.direction = value;
    }
}
