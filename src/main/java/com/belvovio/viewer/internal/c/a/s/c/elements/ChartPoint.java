/*
 * Maps a chart point element to and from XML. The reading constructor takes the idx and formatCode
 * attributes, then gathers the text of the v child, and writeTo emits the same three pieces in
 * that order. The attribute and child handlers share one key map, so indices 0 and 1 are only ever
 * matched as attribute names and index 2 only as a child element name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartPoint extends XmlElementBase {

    private long index;
    private String formatCode;
    private String value;
    /**
     * The positions here are the case labels below: idx is 0, formatCode is 1 and v is 2, so
     * reordering the names would swap fields.
     */
    private static final StringIndexMap KEYS = new StringIndexMap("idx", "formatCode", "v");

    public ChartPoint(XmlReader reader) {
        parseAttributes(reader,
                new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String val) {
                        switch (KEYS.indexOf(name)) {
                            default:
                                return false;

                            case 0: {
                                // Parsed as unsigned; an element without an idx attribute leaves
                                // the field at its Java default of 0.
                                index = XmlElementBase.parseUnsignedLong(val);
                                return true;
                            }

                            case 1: {
                                formatCode = val;
                                return true;
                            }
                        }
                    }
                });
        parseChildren(reader,
                new XmlElementBase.ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader current) {
                        switch (KEYS.indexOf(reader.getName())) {
                            default:
                                return false;

                            case 2: {
                                // The first text chunk is taken here, and when v is not empty the
                                // loop below appends each later chunk, so text split across
                                // several nodes ends up as one string.
                                value = reader.getText();
                                if (!reader.isEmpty()) {
                                    // read on until the closing tag (node type 15)
                                    while (reader.getNodeType() != 15) {
                                        reader.read();
                                        value = StringUtil.append(value, reader.getText());
                                    }
                                }
                                return true;
                            }
                        }
                    }
                });
    }

    public ChartPoint() {
    }


    @Override
    public void writeTo(String formatPrefix, TransitionalUriWriter writer, String tagName) {

        writer.addRelationship(formatPrefix, tagName, null);

        // Unlike formatCode, idx is written unconditionally, in the unsigned form that
        // parseUnsignedLong reads back.
        writer.setAttribute("idx", ValueConverter.unsignedToString(this.index));

        if (this.formatCode != null) {
            writer.setAttribute("formatCode", this.formatCode);
        }

        // The collected text goes out as a v child under the c prefix after both attributes,
        // because attributes must be set before any child is written.
        writeText("c", writer, "v", this.value, false);

        writer.endElement();
    }

    public final long getIndex() {
        return this.index;
    }

    public final void setIndex(long value) {
        this.index = value;
    }

    public final String getFormatCode() {
        return this.formatCode;
    }

    public final void setFormatCode(String value) {
        this.formatCode = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

}
