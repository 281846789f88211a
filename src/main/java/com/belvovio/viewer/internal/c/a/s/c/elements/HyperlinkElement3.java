/*
 * Reads and writes a hyperlink element made of xlink and office attributes plus one optional frame
 * child. Enumerated attributes are stored as integer codes from their codec classes and converted
 * back on write. initDefaults sets each one to the value writeTo treats as default, so attributes
 * equal to their default are omitted. The reading constructor fills the fields through attribute
 * and child handlers that share the elementNames table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HyperlinkElement3 extends XmlElementBase {
    private String href;
    private int linkType;
    private int actuate;
    private String targetFrameName;
    private int show;
    private String officeName;
    private String title;
    private boolean serverMap;
    private DrawShapeProperties frame;
    /**
     * Code of "simple" in SimpleKindCodec, computed once when the class loads. It serves both as
     * the initial linkType and as the value that suppresses the xlink:type attribute on write.
     */
    public static final int DEFAULT_LINK_TYPE = SimpleKindCodec.indexOf("simple");

    /**
     * Indices 0 to 7 are attribute names, and 8 is the only child name. Each handler rejects the
     * other range by returning false.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "xlink:href",
            "xlink:type",
            "xlink:actuate",
            "office:target-frame-name",
            "xlink:show",
            "office:name",
            "office:title",
            "office:server-map",
            "frame");


    /**
     * initDefaults runs first so that attributes absent from the input keep their default codes.
     */
    public HyperlinkElement3(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (elementNames.indexOf(name)) {
                    case 0: {
                        href = value;
                        return true;
                    }
                    case 1: {
                        linkType = SimpleKindCodec.indexOf(value);
                        return true;
                    }
                    case 2: {
                        actuate = OnRequestEventType.parse(value);
                        return true;
                    }
                    case 3: {
                        targetFrameName = value;
                        return true;
                    }
                    case 4: {
                        show = LayerList.parseValue(value);
                        return true;
                    }
                    case 5: {
                        officeName = value;
                        return true;
                    }
                    case 6: {
                        title = value;
                        return true;
                    }
                    case 7: {
                        serverMap = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        // Only a frame child is claimed; a second frame replaces the first.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 8: {
                        frame = new DrawShapeProperties(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    /**
     * frame is created here so that writeTo writes a frame child by default.
     */
    public HyperlinkElement3() {
        initDefaults();

        frame = new DrawShapeProperties();
    }

    /**
     * Defaults that writeTo suppresses: linkType equal to DEFAULT_LINK_TYPE, actuate and show at
     * 0, and serverMap false. The string fields stay null.
     */
    private void initDefaults() {
        linkType = DEFAULT_LINK_TYPE;
        actuate = 0;
        show = 0;
        serverMap = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // xlink:href is the one attribute set unconditionally; the rest appear only when set or
        // non-default.
        writer.addRelationship(prefix, name, null);

        // href
        writer.setAttribute("xlink:href", href);
        // linkType
        if (linkType != DEFAULT_LINK_TYPE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(linkType));
        }
        // actuate
        if (actuate != 0) {
            // actuate and show are converted back with the same codec classes that parsed them.
            writer.setAttribute("xlink:actuate", OnRequestEventType.format(actuate));
        }
        // targetFrameName
        if (targetFrameName != null) {
            writer.setAttribute("office:target-frame-name", targetFrameName);
        }
        // show
        if (show != 0) {
            writer.setAttribute("xlink:show", LayerList.formatValue(show));
        }
        // name
        if (officeName != null) {
            writer.setAttribute("office:name", officeName);
        }
        // title
        if (title != null) {
            writer.setAttribute("office:title", title);
        }
        // serverMap
        if (serverMap) {
            writer.setAttribute("office:server-map", serverMap ? "true" : "false");
        }


        // A frame always exists after the no-argument constructor, but after reading only if the
        // input had one. It is written with the draw prefix after all attributes.
        if (frame != null) {
            frame.writeTo("draw", writer, "frame");
        }

        writer.endElement();
    }
}
