/*
 * Reads and writes an element whose five attributes are an integer id and four coded values parsed
 * by BoolValues and CombineBracketsValues. The reading constructor resets every field to 0, passes
 * each attribute to the handler below, and then consumes the empty element body. writeTo emits
 * only the fields that differ from 0, so 0 serves as "not set" for all five.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EastAsianLayout extends XmlElementBase {
    // Attributes.
    private int wId;
    private int combine;
    private int combineBrackets;
    private int vert;
    private int vertCompress;
    private final static StringIndexMap ATTR_NAMES = new StringIndexMap("w_Id", "w_Combine", "w_CombineBrackets",
            "w_Vert", "w_VertCompress");

    /**
     * Parse an {@link EastAsianLayout} instance from it's XML representation.
     */
    public EastAsianLayout(final XmlReader reader) {
        // Defaults must be in place before parsing, since a missing attribute leaves its field
        // untouched.
        this.initDefaults();

        // The handler maps the attribute name to its position in ATTR_NAMES. It returns false for
        // an unknown name so that parseAttributes deals with it, and true to mark a name as
        // consumed.
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, final String attrValue) {
                switch (EastAsianLayout.ATTR_NAMES.indexOf(name)) {
                    default: {
                        return false;
                    }
                    case 0: {
                        EastAsianLayout.this.wId = ValueConverter.parseInt(attrValue);
                        break;
                    }
                    case 1: {
                        EastAsianLayout.this.combine = BoolValues.parse(attrValue);
                        break;
                    }
                    case 2: {
                        EastAsianLayout.this.combineBrackets = CombineBracketsValues.parse(attrValue);
                        break;
                    }
                    case 3: {
                        EastAsianLayout.this.vert = BoolValues.parse(attrValue);
                        break;
                    }
                    case 4: {
                        EastAsianLayout.this.vertCompress = BoolValues.parse(attrValue);
                        break;
                    }
                }
                return true;
            }
        });
        // Called after the attributes so the reader moves past this element, which is treated as
        // having no child content.
        this.parseEmpty(reader);
    }

    public EastAsianLayout() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.wId = 0;
        this.combine = 0;
        this.combineBrackets = 0;
        this.vert = 0;
        this.vertCompress = 0;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // An explicit value that parses to 0 is treated like a missing one and is not written
        // back.
        if (this.wId != 0)
            writer.setAttribute("w:id", ValueConverter.formatInt(this.wId));
        if (this.combine != 0)
            writer.setAttribute("w:combine", BoolValues.format(combine));
        if (this.combineBrackets != 0)
            writer.setAttribute("w:combineBrackets", CombineBracketsValues.format(combineBrackets));
        if (this.vert != 0)
            writer.setAttribute("w:vert", BoolValues.format(vert));
        if (this.vertCompress != 0)
            writer.setAttribute("w:vertCompress", BoolValues.format(vertCompress));
        writer.writeEndElement();
    }
}
