/*
 * Reads a run made of optional run properties and one text child, joining the text child's content
 * into a single string. It writes both back under the "ssml" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextRun2 extends XmlElementBase {
    private RunProperties runProperties;
    /**
     * Null when no "t" child was read or the instance came from the no-argument constructor.
     */
    private String text;

    private static final StringIndexMap runNames = new StringIndexMap("rPr", "t");

    public TextRun2(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Index 0 ("rPr") stores the properties; index 1 ("t") collects the text.
                switch (runNames.indexOf(reader.getLocalName())) {

                case 0:
                    runProperties = new RunProperties(reader);
                    break;

                case 1:
                    // The first readString result is kept as-is for an empty element.
                    text = reader.readString();
                    if (reader.isEmptyElement()) {
                        break;
                    }
                    // Append the remaining text until the closing node (type 15) is reached.
                    while (reader.getNodeType() != 15) {
                        // Each step advances the reader and appends whatever readString returns at
                        // the new position, building the full text piece by piece.
                        reader.read();
                        text = StringUtil.concat(text, reader.readString());
                    }
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public TextRun2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (runProperties != null) {
            runProperties.writeTo("ssml", writer, "rPr");
        }
        // The text is passed through to writeText even when it is null, with properties written
        // before it.
        writeText("ssml", writer, "t", text, true);
        writer.writeEndElement();
    }

    public final String getText() {
        return text;
    }
}
