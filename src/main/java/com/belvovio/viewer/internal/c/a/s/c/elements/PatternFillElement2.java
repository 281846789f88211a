/*
 * Holds two enumerated attributes, pattern and dir, as integer indices into ShapeKind2 and
 * InOutLookup. Names are mapped to indices when read and back to names when written. Each
 * attribute is written only when it differs from its default, taken from the entries "strip" and
 * "in". Both constructors set the defaults first, so an element read without attributes is written
 * back without them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PatternFillElement2 extends XmlElementBase {

    private int pattern;
    private int direction;

    /**
     * Both defaults are computed once at class load from the lookup tables, so they follow
     * whatever index those tables give to the default names.
     */
    public static final int DEFAULT_PATTERN = ShapeKind2.indexOf("strip");
    public static final int DEFAULT_DIRECTION = InOutLookup.indexOf("in");

    private static final StringIndexMap NAMES = new StringIndexMap(
            "pattern",
            "dir"
        );

    public PatternFillElement2(final XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                case 0: // pattern
                    // The result of indexOf is stored unchecked, so what an unlisted name produces
                    // depends on ShapeKind2.
                    PatternFillElement2.this.pattern = ShapeKind2.indexOf(value);
                    return true;
                case 1: // dir
                    PatternFillElement2.this.direction = InOutLookup.indexOf(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public PatternFillElement2() {
        resetDefaults();
    }

    private void resetDefaults() {
        pattern = DEFAULT_PATTERN;
        direction = DEFAULT_DIRECTION;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // Because the comparison is against the default index, setPattern(DEFAULT_PATTERN) results
        // in no pattern attribute at all.
        if (pattern != DEFAULT_PATTERN) {
            writer.setAttribute("pattern", ShapeKind2.nameOf(pattern));
        }
        if (direction != DEFAULT_DIRECTION) {
            writer.setAttribute("dir", InOutLookup.nameOf(direction));
        }
        writer.endElement();
    }

    public final int getPattern() {
        return pattern;
    }

    public final void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public final int getDirection() {
        return direction;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

}
