/*
 * Holds a language code and a value read from an element's lang and val attributes, and writes
 * them back, leaving lang out while it is empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LanguageTag
        extends XmlElementBase {
    // region Attributes
    private String language;
    private String value;
    // endregion

    private static final StringIndexMap attributeNames = new StringIndexMap("lang", "val");

    public LanguageTag(final XmlReader reader) {
        super();
        // The defaults are set before parsing, so a lang attribute in the input overrides the
        // empty string.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String v) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        language = v;
                        return true;

                    case 1:
                        value = v;
                        return true;

                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public LanguageTag() {
        super();
        initDefaults();
    }

    private void initDefaults() {
        language = "";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // The empty-string default marks "no language". For example, a tag built with the no-arg
        // constructor writes only val.
        if (!"".equals(language)) {
            writer.setAttribute("lang", language);
        }
        writer.setAttribute("val", value);
        writer.writeEndElement();
    }
}
