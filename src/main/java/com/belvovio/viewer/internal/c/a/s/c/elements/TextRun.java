/*
 * Reads a text run made of optional run properties and a text element, and writes both back with
 * the "a" prefix. The text child may arrive in pieces, which the constructor joins into one
 * string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextRun extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("rPr", "t");
    private RecordList runProperties;
    private String text;

    public TextRun(XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated rPr or t child replaces the earlier value; other children return
                // false as not handled.
                switch (TextRun.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        TextRun.this.runProperties = new RecordList(reader);
                        break;
                    case 1:
                        TextRun.this.text = reader.readString();
                        // For a non-empty t element, the loop calls read() and appends each
                        // readString() result until the current node has type 15, so text split
                        // across several nodes ends up as one string.
                        if (!reader.isEmptyElement()) {
                            while (true) {
                                if (reader.getNodeType() == 15) {
                                    break;
                                }

                                reader.read();
                                TextRun.this.text = StringUtil.concat(TextRun.this.text, reader.readString());
                            }
                        }
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public TextRun() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (this.runProperties != null) {
            this.runProperties.writeTo("a", writer, "rPr");
        }

        // The text goes through writeText even when it is null, so that case is left to writeText.
        this.writeText("a", writer, "t", this.text, false);
        writer.writeEndElement();
    }

    /**
     * Throws InvalidOperationException if run properties already exist, from parsing or an earlier
     * call; otherwise creates, stores and returns a new empty RecordList.
     */
    public final RecordList createRunProperties() {
        if (this.runProperties != null) {
            throw new InvalidOperationException("Only one <rPr> element can be added.");
        } else {
            this.runProperties = new RecordList();
            return this.runProperties;
        }
    }

    public final RecordList getRunProperties() {
        return this.runProperties;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }
}
