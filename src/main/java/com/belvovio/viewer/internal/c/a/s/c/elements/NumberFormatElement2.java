package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Number format information.
 */
public class NumberFormatElement2 extends XmlElementBase {
    private String formatCode;
    /**
     * Tri-state flag: -1 means unset, 1 means linked, and any other value is written as "0".
     */
    private byte sourceLinked;

    private static final StringIndexMap attrNames = new StringIndexMap("formatCode", "sourceLinked");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public NumberFormatElement2(XmlReader reader) {
        init();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attrNames.indexOf(attrName)) {
                    case 0:
                        formatCode = attrValue;
                        return true;
                    case 1:
                        sourceLinked = parseBooleanByte(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public NumberFormatElement2() {
        init();
    }

    private void init() {
        // Starts at -1 so that 'sourceLinked' is omitted from output when the source did not carry
        // it.
        sourceLinked = -1;
    }

    /**
     * Writes the element to an XML stream.
     *
     * @param prefix     The XML namespace prefix.
     * @param writer     The XML stream writer.
     * @param elementTag The XML tag.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementTag) {
        writer.addRelationship(prefix, elementTag, null);

        // Always written, even when formatCode is null.
        writer.setAttribute("formatCode", formatCode);

        // Values other than -1 and 1 are written as "0"; for example, 2 produces "0".
        if (sourceLinked != -1) {
            writer.setAttribute("sourceLinked", sourceLinked == 1 ? "1" : "0");
        }

        writer.writeEndElement();
    }

    /**
     * Gets the format code.
     *
     * @return The format code.
     */
    public final String getFormatCode() {
        return formatCode;
    }

    /**
     * Sets the format code.
     *
     * @param formatCode The format code.
     */
    public final void setFormatCode(String formatCode) {
        this.formatCode = formatCode;
    }

    /**
     * Gets whether the number format is source linked.
     * @return 1 if linked, 0 if not, -1 if unset.
     */
    public final byte getSourceLinked() {
        return sourceLinked;
    }

    /**
     * Sets whether the number format is source linked.
     * @param sourceLinked 1 if linked, 0 if not, -1 if unset.
     */
    public final void setSourceLinked(byte sourceLinked) {
        this.sourceLinked = sourceLinked;
    }
}
