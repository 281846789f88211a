/*
 * Reads and writes an empty element with a direction index and a bounce flag, parsed from the
 * "dir" and "hasBounce" attributes. Direction is stored as an InOutLookup index rather than text:
 * it is converted with indexOf on read and with nameOf on write. Defaults are applied before
 * parsing. writeTo leaves out any attribute still at its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

public class AnimationDirectionElement
        extends XmlElementBase {
    /**
     * This is the index of "in" in InOutLookup, computed once at class load. It serves both as the
     * initial direction and as the test for whether "dir" must be written.
     */
    public static final int DEFAULT_DIRECTION = InOutLookup.indexOf("in");
    /**
     * Index 0 maps to "dir" and index 1 maps to "hasBounce" in the switch below.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("dir", "hasBounce");
    private int direction;
    private boolean hasBounce;

    public AnimationDirectionElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (AnimationDirectionElement.ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        // The text is kept only as its InOutLookup index; writeTo converts it back
                        // with nameOf.
                        AnimationDirectionElement.this.direction = InOutLookup.indexOf(value);
                        return true;
                    case 1:
                        AnimationDirectionElement.this.hasBounce = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public AnimationDirectionElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.direction = DEFAULT_DIRECTION;
        this.hasBounce = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // An input of dir="in" parses to DEFAULT_DIRECTION, so writing it back omits "dir"
        // entirely.
        if (this.direction != DEFAULT_DIRECTION) {
            writer.setAttribute("dir", InOutLookup.nameOf(this.direction));
        }
        // This branch is reached only when the flag is true, so it always writes "1".
        if (this.hasBounce) {
            writer.setAttribute("hasBounce", this.hasBounce ? "1" : "0");
        }
        writer.endElement();
    }

    public final int getDirection() {
        return this.direction;
    }

    /**
     * Takes a raw InOutLookup index, which writeTo later passes straight to nameOf.
     */
    public final void setDirection(int value) {
        this.direction = value;
    }

    public final boolean getHasBounce() {
        return this.hasBounce;
    }

    public final void setHasBounce(boolean value) {
        this.hasBounce = value;
    }
}
