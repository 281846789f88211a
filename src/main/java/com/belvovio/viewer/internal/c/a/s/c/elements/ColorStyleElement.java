/*
 * Reads and writes an element that holds a style attribute and an optional color child. The style
 * is stored as an index into StyleNames, and "none" is both the default and the value writeTo
 * leaves out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorStyleElement extends XmlElementBase {
    private int styleValue;
    private ColorStyle color;
    /**
     * Index of "none" in StyleNames, computed once at class load and used as both the default and
     * the marker for omitting the attribute on write.
     */
    public static final int NONE_STYLE = StyleNames.indexOf("none");
    // attribute and child element names, matched by index
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("style", "color");

    public ColorStyleElement(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // The name is stored as its StyleNames index and turned back into a name
                        // by nameOf on write.
                        styleValue = StyleNames.indexOf(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only index 1, "color", is accepted as a child; a child named "style" falls to
                // default.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        color = new ColorStyle(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ColorStyleElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.styleValue = NONE_STYLE;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String nsUri) {
        writer.addRelationship(tag, nsUri, null);
        // Because of this comparison, an explicit style="none" in the input is not written back.
        if (this.styleValue != NONE_STYLE) {
            writer.setAttribute("style", StyleNames.nameOf(this.styleValue));
        }
        if (this.color != null) {
            // The color child is written under the fixed prefix "ssml".
            this.color.writeTo("ssml", writer, "color");
        }
        writer.writeEndElement();
    }

}
