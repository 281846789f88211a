package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element that simply contains an XML attribute named 'val' carrying a byte.
 */
public final class ByteValueElement2 extends XmlElementBase {
    /**
     * Defaults to 2 when no 'val' attribute is present.
     */
    private byte value = 2;

    private final static StringIndexMap valIndex = new StringIndexMap("val");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public ByteValueElement2(XmlReader reader) {
        this();

        // Attributes are walked by hand. Namespace declarations are skipped, names are resolved
        // through resolveNamespace, and unknown attributes are ignored.
        outer:
        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getPrefix())) {
                continue;
            }
            switch (valIndex.indexOf(resolveNamespace(reader))) {
                case 0:
                    value = ValueConverter.parseByte(reader.getValue());
                    continue outer;
                default:
                    continue outer;
            }
        }
        // Returns from the attributes to the element before parseEmpty runs.
        reader.moveToElement();

        parseEmpty(reader);
    }

    public ByteValueElement2() {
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

        // Always written; it is 2 when the value was never parsed or set.
        writer.setAttribute("val", ValueConverter.formatByte(value));

        writer.writeEndElement();
    }

    /**
     * Gets the value.
     * @return The value.
     */
    public final byte getValue() {
        return value;
    }

    /**
     * Sets the value.
     * @param value The value.
     */
    public final void setValue(byte value) {
        this.value = value;
    }
}
