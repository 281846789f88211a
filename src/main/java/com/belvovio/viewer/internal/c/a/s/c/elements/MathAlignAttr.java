/*
 * Holds one byte attribute, m:alnAt, for an alignment element with no children. It defaults to 0
 * and is set from the attribute when present. It can also be changed through the setter, and it is
 * written back only when non-zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// XML attribute for the alignment group
/// </summary>
public class MathAlignAttr extends XmlElementBase {
    /**
     * Raw byte from ValueConverter.toByte. A value of 0 means unset and suppresses the attribute
     * on write.
     */
    private byte alignment;

    /// <summary>
    /// The value for this alignment
    /// </summary>
    public final byte getAlignment() {
        return this.alignment;
    }

    /// <summary>
    /// The value for this alignment
    /// </summary>
    public final void setAlignment(byte value) {
        this.alignment = value;
    }

    private static final StringIndexMap alignAttrName = new StringIndexMap("m:alnAt");

    public MathAlignAttr(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only m:alnAt is recognised (index 0). Any other attribute name returns false.
                switch (alignAttrName.indexOf(name)) {
                    case 0:
                        alignment = ValueConverter.toByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Attributes are read first; after that the reader is passed to parseEmpty, since this
        // element takes no children.
        this.parseEmpty(reader);
    }

    public MathAlignAttr() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.alignment = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Masking with 0xFF compares the unsigned byte value, and only the zero test matters here.
        // For example, a byte of -1 masks to 255, so it counts as non-zero and is written.
        if ((alignment & 0xFF) != 0) {
            writer.setAttribute("m:alnAt", ValueConverter.fromByte(this.alignment));
        }

        writer.writeEndElement();
    }
}
