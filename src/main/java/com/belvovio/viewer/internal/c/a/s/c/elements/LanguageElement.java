/*
 * Holds the lang and val attributes of an element and writes them back. After reading the
 * attributes, the constructor calls parseEmpty instead of dispatching children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LanguageElement extends XmlElementBase {
    private String lang;
    private String val;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("lang", "val");

    public LanguageElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        LanguageElement.this.lang = value;
                        return true;
                    case 1:
                        LanguageElement.this.val = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public LanguageElement() {
        initDefaults();
    }

    private void initDefaults() {
        // lang starts empty, and writeTo leaves it out while it stays empty. val has no default
        // and stays null unless its attribute is present.
        this.lang = "";
    }

    @Override
    public void writeTo(String namespaceAlias, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(namespaceAlias, elementName, null);
        if (!"".equals(this.lang)) {
            writer.setAttribute("lang", this.lang);
        }
        // Unlike lang, val is written every time, whatever it holds.
        writer.setAttribute("val", this.val);
        writer.endElement();
    }
}
