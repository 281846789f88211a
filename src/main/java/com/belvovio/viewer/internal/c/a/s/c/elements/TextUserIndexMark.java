/*
 * Reads an element that carries three attributes (text:string-value, text:outline-level and
 * text:index-name) and no child content kept by this class, then writes those attributes back. The
 * outline level is a long in which 4294967295 marks an unset level. Both constructors call
 * initDefaults so the marker is in place before parsing or setting.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextUserIndexMark extends XmlElementBase {
    private String stringValue;
    private long outlineLevel;
    private String indexName;

    private static final StringIndexMap NAMES = new StringIndexMap("text:string-value", "text:outline-level",
            "text:index-name");

    public TextUserIndexMark(final XmlReader reader) {
        // Must run before parseAttributes, so that the marker survives only when the attribute is
        // absent.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attribute_localName, String localName) {
                switch (NAMES.indexOf(attribute_localName)) {
                    case 0:
                        stringValue = localName;
                        return true;
                    case 1:
                        // A parsed level replaces the unset marker.
                        outlineLevel = parseUnsignedLong(localName);
                        return true;
                    case 2:
                        indexName = localName;
                        return true;
                }

                return false;
            }
        });
        parseEmpty(reader);
    }

    public TextUserIndexMark() {
        initDefaults();
    }

    // 4294967295 marks an unset outline level
    private void initDefaults() {
        this.outlineLevel = 4294967295L;
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespaceUri, localName, null);
        // text:string-value and text:index-name are set without a null check.
        writer.setAttribute("text:string-value", stringValue);

        // Only the low 32 bits are compared. A level of 3 gives 3, which differs from the marker,
        // so it is written. The marker itself, or any value whose low 32 bits are all set, is left
        // out.
        if ((outlineLevel & 4294967295L) != 4294967295L) {
            writer.setAttribute("text:outline-level", ValueConverter.toString(outlineLevel));
        }

        writer.setAttribute("text:index-name", indexName);

        writer.endElement();
    }
}
