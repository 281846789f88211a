/*
 * Reads and writes an element carrying a text:connection-name attribute plus the text found inside
 * it. The reading constructor takes the attribute, then, unless the element is empty, walks the
 * reader forward, appending the value of each text-bearing node to text and stopping at the end
 * node whose local name matches the element's own. writeTo always emits the attribute and writes
 * the collected text only when some was found.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConnectionNameElement extends XmlElementBase {
    private String connectionName;
    private String text;

    public ConnectionNameElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        connectionName = value;
                        return true;
                }
                return false;
            }
        });
        if (!reader.isEmptyElement()) {
            String name = reader.getLocalName();
            // Set after skip(), which already leaves the reader on the next node; the loop then
            // examines that node without calling read() again, unless the reader is at end of
            // file.
            boolean readerInfSuccess = false;
            // collect text content up to the matching end element, skipping child elements
            while ((readerInfSuccess && !reader.isEof()) || reader.read()) {
                readerInfSuccess = false;
                if (reader.getNodeType() == 1) {
                    switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                        default:
                            reader.skip();
                            readerInfSuccess = true;
                            break;
                    }
                } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
                    this.text = StringUtil.append(this.text, reader.getValue());
                else if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), name))
                    break;
            }
        }
    }

    public ConnectionNameElement() {

    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String parentName) {
        writer.addRelationship(name, parentName, null);
        writer.setAttribute("text:connection-name", this.connectionName);
        if (this.text != null) {
            writer.writeString(this.text);
        }
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("text:connection-name");
}
