/*
 * Reads and writes a page setup element with two boolean attributes: autoPageBreaks, which
 * defaults to true, and fitToPage, which defaults to false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageSetUpProperties extends ElementBase {
    private boolean autoPageBreaks;
    private boolean fitToPage;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("autoPageBreaks", "fitToPage");

    public PageSetUpProperties(XmlReader reader) {
        // Defaults are set before parsing, so an attribute missing from the input keeps its
        // default value.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        autoPageBreaks = ValueConverter.toBoolean(value);
                        return true;
                    case 1:
                        fitToPage = ValueConverter.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public PageSetUpProperties() {
        initDefaults();
    }

    private void initDefaults() {
        autoPageBreaks = true;
        fitToPage = false;
    }
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // attributes are only written when they differ from their defaults
        if (!autoPageBreaks) {
            // This branch runs only when the flag is false, so the value written is always 0.
            writer.setAttribute("autoPageBreaks", autoPageBreaks ? "1" : "0");
        }
        if (fitToPage) {
            // Reached only when fitToPage is true, so this always writes 1.
            writer.setAttribute("fitToPage", fitToPage ? "1" : "0");
        }
        writer.writeEndElement();
    }
}
