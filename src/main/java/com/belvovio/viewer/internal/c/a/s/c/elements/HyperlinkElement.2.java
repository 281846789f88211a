/*
 * Models a hyperlink area element: link target, type, frame, show mode, name, a no-href flag, a
 * circle given by centre and radius strings, plus optional title, description and event-listener
 * children. The reading constructor applies defaults, then attributes (table indexes 0–8), then
 * children (indexes 9–11). writeTo writes each attribute back only when it differs from its
 * default or is non-null, except the three circle values, which are always written. Enumerated
 * attributes are stored as integer codes from SimpleKindCodec, LayerList and LegendPosEnum and
 * turned back into text on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HyperlinkElement extends XmlElementBase {
    /**
     * The code of "simple" in SimpleKindCodec; a type equal to it counts as the default and is not
     * written.
     */
    public static final int DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");

    private String href;
    /**
     * type, show and noHref hold integer codes, not the attribute text.
     */
    private int type;
    private String targetFrameName;
    private int show;
    private String officeName;
    private int noHref;
    private String centerX;
    private String centerY;
    private String radius;
    private String title;
    private String description;
    private EventListeners eventListeners;

    public HyperlinkElement(XmlReader reader) {
        // Defaults must be set before attributes are parsed; otherwise an absent xlink:type would
        // leave type at 0 instead of DEFAULT_TYPE.
        this.initDefaults();
        final XmlReader xmlReader = reader;
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        HyperlinkElement.this.href = value;
                        return true;
                    case 1:
                        HyperlinkElement.this.type = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 2:
                        HyperlinkElement.this.targetFrameName = value;
                        return true;
                    case 3:
                        // A value whose code is 0 cannot be told apart from a missing attribute,
                        // because writeTo omits show and noHref while they are 0.
                        HyperlinkElement.this.show = LayerList.indexOf(value);
                        return true;
                    case 4:
                        HyperlinkElement.this.officeName = value;
                        return true;
                    case 5:
                        HyperlinkElement.this.noHref = LegendPosEnum.parse(value);
                        return true;
                    case 6:
                        HyperlinkElement.this.centerX = value;
                        return true;
                    case 7:
                        HyperlinkElement.this.centerY = value;
                        return true;
                    case 8:
                        HyperlinkElement.this.radius = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Child names share the attribute table, so only indexes 9–11 are taken here.
                switch (ATTRIBUTE_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 9:
                        // Starts with readString's text, then, unless the element is empty,
                        // advances and appends each further readString result until the reader
                        // stands on an end element, so the title joins every piece up to its end
                        // tag.
                        HyperlinkElement.this.title = xmlReader.readString();
                        if (!xmlReader.isEmptyElement()) {
                            // 15 is the end-element node type
                            while (xmlReader.getNodeType() != 15) {
                                xmlReader.read();
                                HyperlinkElement.this.title = StringUtil.concat(HyperlinkElement.this.title, xmlReader.readString());
                            }
                        }
                        return true;
                    case 10:
                        // Description text is gathered the same way as the title above.
                        HyperlinkElement.this.description = xmlReader.readString();
                        if (!xmlReader.isEmptyElement()) {
                            while (xmlReader.getNodeType() != 15) {
                                xmlReader.read();
                                HyperlinkElement.this.description = StringUtil.concat(HyperlinkElement.this.description, xmlReader.readString());
                            }
                        }
                        return true;
                    case 11:
                        HyperlinkElement.this.eventListeners = new EventListeners(xmlReader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public HyperlinkElement() {
        this.initDefaults();
    }

    /**
     * show and noHref use 0 as their unset value; writeTo leaves either one out while it is 0.
     */
    private void initDefaults() {
        this.type = DEFAULT_TYPE;
        this.show = 0;
        this.noHref = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (this.href != null) {
            writer.setAttribute("xlink:href", this.href);
        }

        // Example: a parsed xlink:type of "simple" yields DEFAULT_TYPE and is therefore not
        // written back.
        if (this.type != DEFAULT_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(this.type));
        }

        if (this.targetFrameName != null) {
            writer.setAttribute("office:target-frame-name", this.targetFrameName);
        }

        if (this.show != 0) {
            writer.setAttribute("xlink:show", LayerList.nameAt(this.show));
        }

        if (this.officeName != null) {
            writer.setAttribute("office:name", this.officeName);
        }

        if (this.noHref != 0) {
            writer.setAttribute("draw:nohref", LegendPosEnum.format(this.noHref));
        }

        // The three circle values have no null check and are written on every call.
        writer.setAttribute("svg:cx", this.centerX);
        writer.setAttribute("svg:cy", this.centerY);
        writer.setAttribute("svg:r", this.radius);
        if (this.title != null) {
            // title and desc go out as svg child elements after all attributes, followed by
            // event-listeners under the office prefix.
            this.writeText("svg", writer, "title", this.title, false);
        }

        if (this.description != null) {
            this.writeText("svg", writer, "desc", this.description, false);
        }

        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }

        writer.writeEndElement();
    }

    /**
     * Indexes 0–8 are attributes and 9–11 child names; both switches rely on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"xlink:href", "xlink:type", "office:target-frame-name", "xlink:show", "office:name", "draw:nohref", "svg:cx", "svg:cy", "svg:r", "title", "desc", "event-listeners"});
}
