/*
 * Reads and writes an element with a "lang" and a "val" attribute. language defaults to the empty
 * string, which writeTo treats as absent, while "val" is set on every write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class LanguageValueElement extends XmlElementBase {
    private String language;
    private String langValue;
    private static final StringIndexMap nameTable = new StringIndexMap("lang", "val");

    public LanguageValueElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        language = value;
                        return true;
                    }
                    case 1: {
                        langValue = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        parseEmpty(reader);
    }

    public LanguageValueElement() {
        initDefaults();
    }

    /**
     * The empty-string default lets writeTo test language with equals rather than a null check. As
     * a result, a parsed lang="" is also left out of the output.
     */
    private void initDefaults() {
        language = "";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (!"".equals(this.language)) {
            writer.setAttribute("lang", this.language);
        }

        // langValue is passed without a null check. It stays null when the input had no "val"
        // attribute, because initDefaults does not set it.
        writer.setAttribute("val", this.langValue);

        writer.writeEndElement();
    }
}
