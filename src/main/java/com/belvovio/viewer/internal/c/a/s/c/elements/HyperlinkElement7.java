/*
 * Reads and writes an xlink-style link element with href, type and actuate attributes. type and
 * actuate are held as integer codes from SimpleKindCodec and OnRequestEventType. initDefaults sets
 * them to the simple code and 0, and writeTo omits each while it still equals that default; href
 * is always written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HyperlinkElement7 extends XmlElementBase {
    public HyperlinkElement7(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        href = value;
                        return true;
                    case 1:
                        type = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 2:
                        actuate = OnRequestEventType.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public HyperlinkElement7() {
        initDefaults();
    }

    private void initDefaults() {
        // SIMPLE_TYPE is set during static initialization, before any instance exists, so this
        // default is ready in both constructors.
        type = SIMPLE_TYPE;
        actuate = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Written with whatever href holds; it stays null unless the attribute was read, since no
        // setter exists.
        writer.setAttribute("xlink:href", href);
        if (type != SIMPLE_TYPE)
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
        if (actuate != 0)
            writer.setAttribute("xlink:actuate", OnRequestEventType.format(actuate));
        writer.endElement();
    }

    private String href;

    private int type;

    /**
     * Derived by looking up "simple" in SimpleKindCodec, so it follows that codec's numbering.
     */
    public static final int SIMPLE_TYPE = SimpleKindCodec.indexOfName("simple");
    private int actuate;

    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("xlink:href", "xlink:type",
            "xlink:actuate");
}
