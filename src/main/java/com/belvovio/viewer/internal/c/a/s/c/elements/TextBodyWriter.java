/*
 * Holds an element described only by draw and svg attributes: a recreate-on-edit flag, width,
 * height, a view box and path data. It has no children; reading fills the fields from attributes
 * and calls parseEmpty, and writeTo emits them back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextBodyWriter extends XmlElementBase {
    private boolean recreateOnEdit;
    private String width;
    private String height;
    private String viewBox;
    private String pathData;

    private static final StringIndexMap ATTRIBUTE_NAMES =
            new StringIndexMap("draw:recreate-on-edit", "svg:width", "svg:height", "svg:viewBox", "svg:d");

    public TextBodyWriter(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        recreateOnEdit = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        width = value;
                        return true;
                    case 2:
                        height = value;
                        return true;
                    case 3:
                        viewBox = value;
                        return true;
                    case 4:
                        pathData = value;
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    /**
     * No defaults are set, so fields start at Java's null and false.
     */
    public TextBodyWriter() {
    }

    @Override
    public void writeTo(String curIndent, TransitionalUriWriter writer, String rawName) {
        writer.addRelationship(curIndent, rawName, null);
        // recreate-on-edit is always written, spelled "true" or "false" rather than "1"; with no
        // initDefaults, an element that lacked the attribute writes "false".
        writer.setAttribute("draw:recreate-on-edit", recreateOnEdit ? "true" : "false");
        if (width != null) {
            writer.setAttribute("svg:width", width);
        }
        if (height != null) {
            writer.setAttribute("svg:height", height);
        }
        // viewBox and d are written even when unset, while width and height are skipped when null.
        writer.setAttribute("svg:viewBox", viewBox);
        writer.setAttribute("svg:d", pathData);
        writer.writeEndElement();
    }
}
