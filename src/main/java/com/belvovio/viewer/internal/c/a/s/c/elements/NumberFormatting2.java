/*
 * Reads and writes four "number:" attributes, three integer counts and a grouping flag, on an
 * element with no child content. Defaults of 0 and false are set before parsing, and writeTo
 * writes only values that differ from them, so defaults come back as missing attributes. Before
 * each attribute it writes, writeTo asks the writer to resolve the ODF text namespace URI. It adds
 * a declaration with the prefix "odftext" only when that lookup returns null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberFormatting2 extends XmlElementBase {
    private int minExponentDigits;
    private int decimalPlaces;
    private int minIntegerDigits;
    private boolean grouping;
    /**
     * The entry order matches the switch: 0 min-exponent-digits, 1 decimal-places, 2
     * min-integer-digits, 3 grouping.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("number:min-exponent-digits", "number:decimal-places", "number:min-integer-digits", "number:grouping");

    public NumberFormatting2(final XmlReader reader) {
        // Defaults come first, so attributes missing from the input keep 0 or false.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NumberFormatting2.CHILD_NAMES.indexOf(name)) {
                    case 0:
                        // Parsing of the text is left to ValueConverter.toInt32, including what
                        // happens on malformed input.
                        NumberFormatting2.this.minExponentDigits = ValueConverter.toInt32(value);
                        return true;
                    case 1:
                        NumberFormatting2.this.decimalPlaces = ValueConverter.toInt32(value);
                        return true;
                    case 2:
                        NumberFormatting2.this.minIntegerDigits = ValueConverter.toInt32(value);
                        return true;
                    case 3:
                        NumberFormatting2.this.grouping = ValueConverter.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public NumberFormatting2() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.minExponentDigits = 0;
        this.decimalPlaces = 0;
        this.minIntegerDigits = 0;
        this.grouping = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        // Example: with decimalPlaces 2 and the other fields at default, only
        // number:decimal-places="2" is written, plus the namespace declaration if the URI did not
        // yet resolve.
        if (this.minExponentDigits != 0) {
            // The check is repeated before every attribute, so the declaration is present
            // whichever subset is written. If the writer resolves the URI after the first
            // declaration, the later checks add nothing.
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.setAttribute("number:min-exponent-digits", ValueConverter.fromInt32(this.minExponentDigits));
        }

        if (this.decimalPlaces != 0) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.setAttribute("number:decimal-places", ValueConverter.fromInt32(this.decimalPlaces));
        }

        if (this.minIntegerDigits != 0) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.setAttribute("number:min-integer-digits", ValueConverter.fromInt32(this.minIntegerDigits));
        }

        if (this.grouping) {
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeRelationship("xmlns", "odftext", (String) null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            // Inside this branch grouping is true, so the value written is always "true"; false is
            // expressed only by leaving the attribute out.
            writer.setAttribute("number:grouping", this.grouping ? "true" : "false");
        }

        writer.endElement();
    }
}
