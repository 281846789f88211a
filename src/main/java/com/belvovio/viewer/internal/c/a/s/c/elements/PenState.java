/*
 * Holds a link element made of draw and xlink attributes plus at most one content child, either a
 * document or a math element. Enumerated xlink attributes are stored as integer codes from their
 * codec classes. writeTo omits any attribute equal to the default set by initDefaults, so reading
 * then writing drops values spelled out at their default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PenState extends XmlElementBase {
    private String notifyOnUpdateRanges;
    private String href;
    private int type;
    private int show;
    private int actuate;
    private ElementHolder content;

    /**
     * Code of the name simple; it is both the default type and the type value writeTo leaves out.
     */
    public static final int TYPE_SIMPLE = SimpleKindCodec.indexOfName("simple");

    /**
     * Indexes 0 to 4 are attribute names and 5 and 6 are child names, each range matched by its
     * own handler.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES =
            new StringIndexMap("draw:notify-on-update-of-ranges", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate", "document",
                    "math");

    public PenState(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        notifyOnUpdateRanges = value;
                        return true;
                    case 1:
                        href = value;
                        return true;
                    case 2:
                        type = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 3:
                        show = EmbedMode.parse(value);
                        return true;
                    case 4:
                        actuate = OnLoadMap.parse(value);
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Both child kinds share one content slot, so when both appear only the later one
                // is kept, tagged with its name for writeTo.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 5:
                        content = new ElementHolder("document", new OfficeDocument(reader));
                        return true;
                    case 6:
                        content = new ElementHolder("math", new MixedContentElement(reader));
                        return true;
                }
                return false;
            }
        });
    }

    public PenState() {
        initDefaults();
    }

    /**
     * These defaults are exactly the values writeTo suppresses; changing one here changes what is
     * omitted on output.
     */
    private void initDefaults() {
        type = TYPE_SIMPLE;
        show = 0;
        actuate = 0;
    }

    @Override
    public void writeTo(String curIndent, TransitionalUriWriter writer, String rawName) {
        writer.addRelationship(curIndent, rawName, null);
        if (notifyOnUpdateRanges != null) {
            writer.setAttribute("draw:notify-on-update-of-ranges", notifyOnUpdateRanges);
        }
        if (href != null) {
            writer.setAttribute("xlink:href", href);
        }
        // For example xlink:type="simple" read in gives TYPE_SIMPLE and is not written back, while
        // any other type is.
        if (type != TYPE_SIMPLE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
        }
        if (show != 0) {
            writer.setAttribute("xlink:show", EmbedMode.format(show));
        }
        if (actuate != 0) {
            writer.setAttribute("xlink:actuate", OnLoadMap.format(actuate));
        }
        if (content != null) {
            // The stored tag picks both the cast and the prefix: office for document, math for
            // math.
            switch (ATTRIBUTE_NAMES.indexOf(content.getName())) {
                case 5:
                    ((OfficeDocument) content.getTarget()).writeTo("office", writer, content.getName());
                    break;
                case 6:
                    ((MixedContentElement) content.getTarget()).writeTo("math", writer, content.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final String getHref() {
        return href;
    }

    public final int getShow() {
        return show;
    }
}
