/*
 * Reads and writes an image reference element: repeat mode, position, filter, opacity, link
 * attributes and optional inline binary data. The reader constructor sets defaults, converts the
 * enumerated attributes into int codes, and joins the text of a binary-data child into one string.
 * writeTo writes the enumerated attributes only when they differ from their defaults, writes the
 * string attributes, and writes the binary data as a text child before closing the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ImageReference extends XmlElementBase {
    /**
     * Both defaults come from running fixed strings through the converters the parser uses, so
     * writeTo's comparisons line up with parsed values.
     */
    public static final int DEFAULT_REPEAT = BackgroundRepeat.parseRepeat("repeat");
    public static final int DEFAULT_TYPE = SimpleKindCodec.indexOfName("simple");
    private int repeat;
    private String position;
    private String filterName;
    private String opacity;
    private String href;
    private int type;
    private int show;
    private int actuate;
    private String binaryData;
    /**
     * Entries 0–7 are attribute names, and entry 8 is the only child local name this class
     * accepts.
     */
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap("style:repeat", "style:position", "style:filter-name",
                    "draw:opacity", "xlink:href", "xlink:type", "xlink:show",
                    "xlink:actuate", "binary-data");

    /**
     * initDefaults runs first, so attributes missing from the input keep their defaults.
     */
    public ImageReference(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String 名稱, String value) {
                switch (ATTRIBUTES.indexOf(名稱)) {
                    case 0:
                        repeat = BackgroundRepeat.parseRepeat(value);
                        return true;

                    case 1:
                        position = value;
                        return true;

                    case 2:
                        filterName = value;
                        return true;

                    case 3:
                        opacity = value;
                        return true;

                    case 4:
                        href = value;
                        return true;

                    case 5:
                        type = SimpleKindCodec.indexOfName(value);
                        return true;

                    case 6:
                        show = EmbedMode.parse(value);
                        return true;

                    case 7:
                        actuate = OnLoadMap.parse(value);
                        return true;
                }

                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 8:
                        // The text read at the child's start is kept first. When the element is
                        // not empty, the string of each following node is appended in order, so
                        // the whole content becomes one string.
                        binaryData = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // Append text content until node type 15 (end element) is reached
                            while (reader.getXmlNodeType() != 15) {
                                reader.read();
                                binaryData = StringUtil.concat(binaryData, reader.readString());
                            }
                        }

                        return true;
                }

                return false;
            }
        });
    }

    public ImageReference() {
        initDefaults();
    }

    private void initDefaults() {
        repeat = DEFAULT_REPEAT;
        type = DEFAULT_TYPE;
        // show and actuate default to 0, which writeTo treats as "not set" and does not write.
        show = 0;
        actuate = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String 名稱) {
        writer.addRelationship(prefix, 名稱, null);
        if (repeat != DEFAULT_REPEAT) {
            writer.setAttribute("style:repeat", BackgroundRepeat.formatRepeat(repeat));
        }
        writer.setAttribute("style:position", position);
        if (filterName != null) {
            writer.setAttribute("style:filter-name", filterName);
        }
        if (opacity != null) {
            writer.setAttribute("draw:opacity", opacity);
        }
        if (href != null) {
            writer.setAttribute("xlink:href", href);
        }
        if (type != DEFAULT_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
        }
        if (show != 0) {
            writer.setAttribute("xlink:show", EmbedMode.format(show));
        }
        if (actuate != 0) {
            writer.setAttribute("xlink:actuate", OnLoadMap.format(actuate));
        }
        // The joined text is written as a single text child only when some binary data was read or
        // set.
        if (binaryData != null) {
            writeText("office", writer, "binary-data", binaryData, false);
        }
        writer.writeEndElement();
    }

    public final int getRepeat() {
        return repeat;
    }

    public final String getHref() {
        return href;
    }
}
