/*
 * Holds two text values, Format and Value, read from child elements of those names and written
 * back as text children. writeTo ignores its prefix argument: it always passes the mdssi prefix
 * and a fixed namespace string to addRelationship, so the element keeps that prefix wherever it is
 * written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SignatureProperty extends XmlElementBase {
    private String format;
    private String value;

    private static final StringIndexMap childNames = new StringIndexMap(new String[] {
        "Format", "Value" });
    
    public SignatureProperty(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Each text child is read the same way. The first readString gives the initial
                // text, and an empty element stops there. Otherwise the reader advances and
                // appends each further readString result until getNodeType returns 15.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        format = reader.readString();
                        if (reader.isEmptyElement())
                            return true;
                        // append the remaining text parts until node type 15 is reached
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            format = StringUtil.concat(format, reader.readString());
                        }
                        break;
                    case 1:
                        // The same accumulation is applied to Value. A missing Value child leaves
                        // the field null.
                        value = reader.readString();
                        if (reader.isEmptyElement())
                            return true;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            value = StringUtil.concat(value, reader.readString());
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SignatureProperty() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship("mdssi", localName,
            "http://schemas.openxmlformats.org/package/2006/digital-signature");
        // Format is always written before Value, whatever order they had when parsed.
        writeText("mdssi", writer, "Format", format, false);
        writeText("mdssi", writer, "Value", value, false);
        writer.endElement();
    }

    public final String getFormat() {
        return format;
    }

    public final void setFormat(String value) {
        format = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
