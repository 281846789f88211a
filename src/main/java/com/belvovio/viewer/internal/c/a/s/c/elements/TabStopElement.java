package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Position and style of a tabstop.
 */
public class TabStopElement extends XmlElementBase {
    private String styleName;
    private char leaderChar;
    private int type;
    private String position;

    /**
     * Names are matched with their prefixes, so an attribute in another prefix is not recognised.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("text:style-name", "style:leader-char", "style:type", "style:position");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public TabStopElement(XmlReader reader) {
        init();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attrNames.indexOf(attrName)) {
                    case 0:
                        styleName = attrValue;
                        return true;
                    case 1:
                        leaderChar = ValueConverter.parseChar(attrValue);
                        return true;
                    case 2:
                        type = HorizontalPositionCodec.decode(attrValue);
                        return true;
                    case 3:
                        position = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public TabStopElement() {
        init();
    }

    private void init() {
        // '\0' means no leader character, and writeTo then omits the attribute.
        leaderChar = '\0';
        // Type 0 is the default, and writeTo writes "style:type" even when no type was parsed.
        type = 0;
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
        // Create new namespace scope and add the tag.
        writer.addRelationship(prefix, elementTag, null);

        // The style name is optional and is only written when one was read.
        if (styleName != null) {
            writer.setAttribute("text:style-name", styleName);
        }

        if (leaderChar != '\0') {
            writer.setAttribute("style:leader-char", ValueConverter.formatChar(leaderChar));
        }

        // Always written, including the default type 0.
        writer.setAttribute("style:type", HorizontalPositionCodec.encode(type));

        // Written without a null check, so the position must come from the parsed attribute.
        writer.setAttribute("style:position", position);

        writer.writeEndElement();
    }
}
