/*
 * Reads and writes a number-style element with two attributes: number:style, kept as an int code
 * from SizeModeMap2, and number:decimal-places. Both constructors reset the defaults first.
 * writeTo emits an attribute only when its value differs from the default, so an element that was
 * parsed with default values is written back without attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Number Style
 */
public class NumberStyleElement2 extends XmlElementBase {
    private int numberStyle;
    /**
     * Computed once at class load from the code for "short", so it always matches what parsing
     * "short" yields.
     */
    public static final int defaultNumberStyle = SizeModeMap2.parse("short");
    private int decimalPlaces;

    /**
     * Initializes a new instance of the {@code NumberStyleElement2} class.
     *
     * @param reader XML reader.
     */
    public NumberStyleElement2(XmlReader reader) {
        // Must run before parsing so that attributes absent from the XML keep their default
        // values.
        resetDefaults();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // Case 0 is number:style and case 1 is number:decimal-places, following the order
                // of the attributeNames array.
                switch (attributeNames.indexOf(localName)) {
                    case 0: // number:style
                        numberStyle = SizeModeMap2.parse(value);
                        return true;

                    case 1: // number:decimal-places
                        decimalPlaces = ValueConverter.parseInt(value);
                        return true;
                }

                return false;
            }
        });

        parseEmpty(reader);
    }

    public NumberStyleElement2() {
        resetDefaults();
    }

    private void resetDefaults() {
        numberStyle = defaultNumberStyle;
        decimalPlaces = 0;
    }

    /**
     * Writes the element to an XML writer.
     *
     * @param prefix  Namespace prefix to write.
     * @param writer  XML writer.
     * @param element Element tag name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String element) {
        writer.addRelationship(prefix, element, null);

        // An element whose number:style was "short" produces no number:style attribute on output.
        if (numberStyle != defaultNumberStyle) {
            writer.setAttribute("number:style", SizeModeMap2.format(numberStyle));
        }

        // With decimalPlaces 0, which is the default, both the namespace declaration and the
        // attribute are skipped.
        if (decimalPlaces != 0) {
            // Declares the text namespace with the prefix odftext only if the writer cannot yet
            // resolve that URI, so it is declared at most once in scope.
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.setAttribute("number:decimal-places", ValueConverter.formatInt(decimalPlaces));
        }

        writer.writeEndElement();
    }

    /**
     * Attribute names.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"number:style", "number:decimal-places"});
}
