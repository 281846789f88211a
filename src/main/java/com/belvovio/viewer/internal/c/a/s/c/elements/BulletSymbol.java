/*
 * Maps an element with optional "symbol" and "size" attributes to two int fields and back. The
 * reading constructor fills the fields from the attributes and then consumes the empty element.
 * writeTo emits each attribute only when its value is nonzero, so zero acts as "absent" for both
 * fields, and a parsed value that converts to zero is not written back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BulletSymbol extends XmlElementBase {
    private int symbolCode;
    private int fontSize;

    /**
     * Index order matters: the attribute switch matches 0 to "symbol" and 1 to "size".
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("symbol", "size");

    public BulletSymbol(XmlReader reader) {
        initialize();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        symbolCode = MarkerSymbol2.parseSymbol(value);
                        return true;
                    case 1:
                        fontSize = ValueConverter.parseUnsignedShort(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public BulletSymbol() {
        initialize();
    }

    /**
     * Both fields start at zero, so an attribute missing from the source stays zero and is skipped
     * on write.
     */
    private void initialize() {
        symbolCode = 0;
        fontSize = 0;

    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        if (symbolCode != 0) uriWriter.setAttribute("symbol", MarkerSymbol2.symbolName(symbolCode));
        // Only the low 16 bits are tested, so a size of 65536 counts as zero and is omitted.
        if ((fontSize & 65535) != 0) uriWriter.setAttribute("size", ValueConverter.formatUnsignedShort(fontSize));

        uriWriter.finish();
    }
}
