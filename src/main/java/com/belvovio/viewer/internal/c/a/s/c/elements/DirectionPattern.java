/*
 * Holds a direction and a pattern as integer codes for an empty element with dir and pattern
 * attributes. Both start from defaults looked up from the names "l" and "diamond", and writeTo
 * leaves out any attribute still equal to its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DirectionPattern extends XmlElementBase {
    private int direction;
    private int pattern;
    /**
     * Computed once in the static block by name lookup, so they follow whatever codes
     * DirectionEnum and ShapeTypeValues assign to those names.
     */
    public static final int DEFAULT_DIRECTION;
    public static final int DEFAULT_PATTERN;
    private static final StringIndexMap attributeKeys;

    public DirectionPattern(XmlReader reader) {
        // Defaults are set before parsing so attributes absent from the element keep them.
        this.resetDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch(DirectionPattern.attributeKeys.indexOf(name)) {
                    case 0:
                        DirectionPattern.this.direction = DirectionEnum.toIndex(value);
                        return true;
                    case 1:
                        DirectionPattern.this.pattern = ShapeTypeValues.fromName(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public DirectionPattern() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.direction = DEFAULT_DIRECTION;
        this.pattern = DEFAULT_PATTERN;
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(nsPrefix, name, null);
        // Because values equal to the default are skipped, reading dir="l" and writing again drops
        // the attribute; reading that output back still yields the same direction, since the
        // constructor restores the default.
        if(this.direction != DEFAULT_DIRECTION) {
            writer.setAttribute("dir", DirectionEnum.toName(this.direction));
        }

        if(this.pattern != DEFAULT_PATTERN) {
            writer.setAttribute("pattern", ShapeTypeValues.toName(this.pattern));
        }

        writer.endElement();
    }

    public final int getDirection() {
        return this.direction;
    }

    /**
     * Setters take raw codes with no range check; a value equal to DEFAULT_DIRECTION is not
     * written.
     */
    public final void setDirection(int value) {
        this.direction = value;
    }

    public final int getPattern() {
        return this.pattern;
    }

    public final void setPattern(int value) {
        this.pattern = value;
    }

    static {
        DEFAULT_DIRECTION = DirectionEnum.toIndex("l");
        DEFAULT_PATTERN = ShapeTypeValues.fromName("diamond");
        attributeKeys = new StringIndexMap(new String[]{"dir", "pattern"});
    }
}
