/*
 * Holds a text style name and a display mode code, read from the attributes of an empty element.
 * The display mode is converted by ItemDisplayMode, with the code for "number" as its default.
 * writeTo writes the style name only when it is set, and the display mode only when it differs
 * from that default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextStyleDisplay extends XmlElementBase {
    public TextStyleDisplay(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        textStyleName = value;
                        return true;
                    case 1:
                        display = ItemDisplayMode.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public TextStyleDisplay() {
        initFields();
    }

    private void initFields() {
        display = defaultDisplay;
    }

    private String textStyleName;
    private int display;
    /**
     * Computed at class load, before any instance exists, so initFields can assign it. As a
     * result, an explicit text:display="number" in input is not written back.
     */
    public static final int defaultDisplay = ItemDisplayMode.parse("number");
    private static final StringIndexMap attributeKeys = new StringIndexMap("text:style-name", "text:display");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (textStyleName != null)
            writer.setAttribute("text:style-name", textStyleName);

        if (display != defaultDisplay)
            writer.setAttribute("text:display", ItemDisplayMode.format(display));

        writer.endElement();
    }
}
