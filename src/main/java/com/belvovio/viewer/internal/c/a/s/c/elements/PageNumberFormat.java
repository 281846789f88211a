/*
 * Reads page number format attributes and any text content of an element, then writes them back,
 * leaving out each attribute still at its unset default. Child elements inside the content are
 * skipped, and only the text is kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageNumberFormat extends XmlElementBase {
    private String numFormat;
    private byte letterSync;
    private byte fixed;
    private int pageAdjust;
    private int selectPage;
    private String text;
    private static final StringIndexMap attrNames = new StringIndexMap(new String[]{"style:num-format", "style:num-letter-sync", "text:fixed", "text:page-adjust", "text:select-page"});

    public PageNumberFormat(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (PageNumberFormat.attrNames.indexOf(name)) {
                    case 0:
                        PageNumberFormat.this.numFormat = value;
                        return true;
                    case 1:
                        PageNumberFormat.this.letterSync = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 2:
                        PageNumberFormat.this.fixed = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 3:
                        PageNumberFormat.this.pageAdjust = ValueConverter.parseInt(value);
                        return true;
                    case 4:
                        PageNumberFormat.this.selectPage = PageSelectMapper.parseSelectPage(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content to read, so text stays null.
        if (!reader.isEmptyElement()) {
            String currentElementName = reader.getName();
            boolean localIsPrevElem = false;
            // After a skip the reader already stands on the next node, so no read is needed
            while (localIsPrevElem && !reader.isEOF() || reader.read()) {
                // The loop ends at the end node (type 15) whose name equals the element's own
                // name, which is captured before the loop starts.
                if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), currentElementName)) {
                    break;
                }
                localIsPrevElem = false;
                if (reader.getNodeType() == 1) {
                    // With only a default branch, every child element is skipped, including one
                    // whose name matches an attribute name; continue then restarts the loop on the
                    // node the skip left.
                    switch (attrNames.indexOf(reader.getName())) {
                        default:
                            reader.skip();
                            localIsPrevElem = true;
                            continue;
                    }
                }
                // Values of nodes of types 3, 13 and 14 are joined in reading order.
                if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    this.text = StringUtil.concat(this.text, reader.getValue());
                }
            }
        }
    }

    public PageNumberFormat() {
        resetDefaults();
    }

    /**
     * The byte -1 marks letterSync and fixed as unset, and 0 does the same for pageAdjust and
     * selectPage; numFormat and text stay null. writeTo checks these exact values.
     */
    private void resetDefaults() {
        this.letterSync = (byte) -1;
        this.fixed = (byte) -1;
        this.pageAdjust = 0;
        this.selectPage = 0;
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter writer, String elemName) {
        writer.addRelationship(rootName, elemName, null);
        if (this.numFormat != null) {
            writer.setAttribute("style:num-format", this.numFormat);
        }
        // Only the byte 1 writes "true"; any other set value writes "false".
        if (this.letterSync != (byte) -1) {
            writer.setAttribute("style:num-letter-sync", this.letterSync == (byte) 1 ? "true" : "false");
        }
        if (this.fixed != (byte) -1) {
            writer.setAttribute("text:fixed", this.fixed == (byte) 1 ? "true" : "false");
        }
        // A page-adjust of 0 cannot be told apart from the default: -2 is written, but 0 is
        // dropped.
        if (this.pageAdjust != 0) {
            writer.setAttribute("text:page-adjust", ValueConverter.formatInt(this.pageAdjust));
        }
        // In the same way, a select-page that parsed to 0 is left out.
        if (this.selectPage != 0) {
            writer.setAttribute("text:select-page", PageSelectMapper.formatSelectPage(this.selectPage));
        }
        // Null text, from an empty element or from one without such nodes, writes no content.
        if (this.text != null) {
            writer.writeString(this.text);
        }
        writer.writeEndElement();
    }
}
