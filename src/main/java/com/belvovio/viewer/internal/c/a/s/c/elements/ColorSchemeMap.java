/*
 * Reads and writes a container holding a theme color scheme and at most one color map. The reader
 * constructor dispatches each child by local name to Theme or ColorScheme2, and returns false for
 * any other child so the base parser handles it. writeTo emits the scheme first and the map only
 * when present, both under the "a" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 Holds a color scheme and an optional color map.
 */
public class ColorSchemeMap extends ElementBase {
    /**
     * Never null: both constructors start with an empty Theme, which a parsed clrScheme child
     * replaces.
     */
    private Theme colorScheme;

    /**
     * Stays null until a clrMap child is read or createColorMap is called; writeTo skips it while
     * null.
     */
    private ColorScheme2 colorMap;

    private static final StringIndexMap names = new StringIndexMap("clrScheme",
            "clrMap");

    public ColorSchemeMap() {
        colorScheme = new Theme();
    }

    public ColorSchemeMap(XmlReader reader) {
        colorScheme = new Theme();
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (names.indexOf(reader.getLocalName())) {
                    case 0:
                        colorScheme = new Theme(reader);
                        break;
                    case 1:
                        colorMap = new ColorScheme2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    @Override
    public void writeTo(String tagName, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(tagName, prefix, null);
        colorScheme.writeTo("a", writer, "clrScheme");
        if (colorMap != null) {
            colorMap.writeTo("a", writer, "clrMap");
        }
        writer.writeEndElement();
    }

    /**
     Creates a mapping between colors on the slides and colors in the theme.
     */
    public final ColorScheme2 createColorMap() {
        // Refuses a second map, so a clrMap already read from the document also makes this call
        // throw.
        if (this.colorMap != null) {
            throw new com.belvovio.viewer.internal.core.base.shared.errors.InvalidStateException("Only one <clrMap> element can be added.");
        }
        colorMap = new ColorScheme2();
        return colorMap;
    }

    public final Theme getColorScheme() {
        return this.colorScheme;
    }

    public final ColorScheme2 getColorMap() {
        return this.colorMap;
    }
}
