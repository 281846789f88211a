/*
 * Element with a lang attribute and a val attribute, both kept as raw strings. lang defaults to
 * the empty string and is left out on write while it stays empty; val has no default and is
 * written on every call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class LanguageElement2 extends XmlElementBase {
    private String lang;
    private String val;

    private void initDefaults() {
        this.lang = "";
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("lang", "val");

    public LanguageElement2(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                case 0: {
                    lang = attributeValue;
                    return true;
                }
                case 1: {
                    val = attributeValue;
                    return true;
                }

                default:
                    return false;
                }
            }

        });

        parseEmpty(reader);
    }

    public LanguageElement2() {
        initDefaults();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter w, String localName) {
        w.addRelationship(uri, localName, null);
        // "".equals(lang) does not throw if lang is null.
        if (!"".equals(lang))
            w.setAttribute("lang", lang);

        // val stays null when the attribute was absent or the no-argument constructor was used,
        // and it is still passed to setAttribute.
        w.setAttribute("val", val);
        w.writeEndElement();
    }

}
