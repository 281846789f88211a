/*
 * Reads and writes an element that carries an xlink:href and an optional xlink:type. The reading
 * constructor sets the defaults first, then maps each attribute name to a field through its
 * position in ATTRIBUTE_NAMES. writeTo always emits href, but emits type only when it differs from
 * the index of "simple".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AutoMarkFileElement extends XmlElementBase {
    private String href;
    private int type;
    public static final int DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "xlink:href",
            "xlink:type");

    public AutoMarkFileElement(XmlReader reader) {
        // Defaults are set before parsing, so an element with no xlink:type attribute keeps the
        // "simple" index.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        href = value;
                        return true;
                    case 1:
                        type = SimpleKindCodec.indexOfName(value);
                        return true;
                }
                // Names outside ATTRIBUTE_NAMES report false, meaning this handler did not take
                // them.
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public AutoMarkFileElement() {
        initDefaults();
    }

    private void initDefaults() {
        type = DEFAULT_TYPE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("xlink:href", href);
        // A type equal to DEFAULT_TYPE is left out, so a parsed "simple" is not written back.
        if (type != DEFAULT_TYPE)
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
        writer.endElement();

    }
}
