/*
 * Holds a chart text element's single content choice, either a string reference or rich text,
 * wrapped in an ElementHolder tagged with its key. The choice comes from parsing or from
 * createText, and writeTo uses the stored key to pick the target type and write it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartTextElement extends XmlElementBase {
    /**
     * Null until a matching child is parsed or createText is called; the holder's name is one of
     * the two TEXT_KEYS entries.
     */
    private ElementHolder text;

    private static final StringIndexMap TEXT_KEYS = new StringIndexMap("strRef", "rich");

    public ChartTextElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Each matching child replaces the field, so if both kinds appear only the last
                // one read is kept.
                switch (TEXT_KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        text = new ElementHolder("strRef", new SeriesNameReference(reader));
                        break;
                    }
                    case 1: {
                        text = new ElementHolder("rich", new TextProperties(reader));
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartTextElement() {
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(tagPrefix, tagName, null);
        if (text != null) {
            // Each holder is built with the same key string that chose its target type, so the
            // cast made for each index matches the stored object.
            switch (TEXT_KEYS.indexOf(text.getName())) {
                case 0:
                    ((SeriesNameReference) text.getTarget()).writeTo("c", writer, text.getName());
                    break;
                case 1:
                    ((TextProperties) text.getTarget()).writeTo("c", writer, text.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }


    /**
     * Builds an empty target for the key and stores it, but only once. For example,
     * createText("rich") returns a holder around a new TextProperties, and a second call then
     * throws. An unknown key also throws, and the field stays as it was.
     */
    public final ElementHolder createText(String textTypeName) {
        if (text != null)
            throw new InvalidStateException("Text already is initialized.");

        switch (TEXT_KEYS.indexOf(textTypeName)) {
            case 0:
                text = new ElementHolder("strRef", new SeriesNameReference());
                break;
            case 1:
                text = new ElementHolder("rich", new TextProperties());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", textTypeName));
        }

        return text;
    }


    /**
     * Returns null when no text has been parsed or created.
     */
    public final ElementHolder getText() {
        return text;
    }
}
