/*
 * Models a list-level element that carries a text:level number, the xlink attributes href, type,
 * show and actuate, optional binary-data text and an optional list-level-properties child. One
 * name map serves both parsing passes: positions 0 to 4 are attributes and positions 5 and 6 are
 * child elements. The enumerated attributes are stored as int codes from SimpleKindCodec,
 * EmbedMode and OnLoadMap and are written only when they differ from their defaults, while the
 * level is always written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ListLevelElement extends XmlElementBase {
    /**
     * Unsigned value kept in a long. It is 0 when the attribute is absent, and it is still written
     * as text:level on output.
     */
    private long level;
    private String href;
    private int linkType;
    private int show;
    private int actuate;
    private String binaryData;
    private ListLevelStyleElement listLevelProperties;

    /**
     * Code of "simple", the link type used when none is given. writeTo omits xlink:type whenever
     * linkType equals this code.
     */
    public static final int DEFAULT_LINK_TYPE = SimpleKindCodec.indexOfName("simple");

    /**
     * Indices 0 to 4 have cases only in the attribute handler and 5 to 6 only in the child
     * handler, so a name from the other range falls to default in each handler.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap ATTRIBUTE_NAMES
            = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("text:level", "xlink:href",
            "xlink:type", "xlink:show", "xlink:actuate", "binary-data", "list-level-properties");

    public ListLevelElement(final com.belvovio.viewer.internal.xml3.XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        level = parseUnsignedLong(value);
                        return true;
                    case 1:
                        href = value;
                        return true;
                    case 2:
                        linkType = SimpleKindCodec.indexOfName(value);
                        return true;
                    case 3:
                        show = EmbedMode.parse(value);
                        return true;
                    case 4:
                        actuate = OnLoadMap.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final com.belvovio.viewer.internal.xml3.XmlReader child) {
                // Children are looked up in the same map as attributes; a child whose name matches
                // an attribute entry reaches default and is reported as unhandled.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 5:
                        // binaryData keeps the raw text as read, and writeTo emits it again
                        // through writeText under the "office" prefix.
                        binaryData = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // Append the remaining content up to the end element
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                binaryData = StringUtil.concat(binaryData, reader.readString());
                            }
                        }
                        break;
                    case 6:
                        // A repeated list-level-properties child replaces the earlier one.
                        listLevelProperties = new ListLevelStyleElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ListLevelElement() {
        initDefaults();
    }

    /**
     * show and actuate default to code 0, which writeTo treats as absent. level and href keep
     * their field defaults of 0 and null.
     */
    private void initDefaults() {
        linkType = DEFAULT_LINK_TYPE;
        show = 0;
        actuate = 0;
    }

    @Override
    public void writeTo(String p, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter w, String name) {
        w.addRelationship(p, name, null);

        // Written unconditionally, so an instance built with the empty constructor emits
        // text:level 0 unless setLevel is called.
        w.setAttribute("text:level", com.belvovio.viewer.internal.xml3.ValueConverter.toXmlString(level));

        if (href != null) {
            w.setAttribute("xlink:href", href);
        }
        if (linkType != DEFAULT_LINK_TYPE) {
            w.setAttribute("xlink:type", SimpleKindCodec.nameAt(linkType));
        }
        if (show != 0) {
            w.setAttribute("xlink:show", EmbedMode.format(show));
        }
        if (actuate != 0) {
            w.setAttribute("xlink:actuate", OnLoadMap.format(actuate));
        }

        // binary-data and list-level-properties are written as children after all attributes,
        // under the prefixes "office" and "style" regardless of p.
        if (binaryData != null) {
            writeText("office", w, "binary-data", binaryData, false);
        }

        if (listLevelProperties != null) {
            listLevelProperties.writeTo("style", w, "list-level-properties");
        }

        w.writeEndElement();
    }

    /**
     * Throws if properties already exist; otherwise it creates empty properties and returns them
     * for the caller to fill.
     */
    public final ListLevelStyleElement addListLevelProperties() {
        if (listLevelProperties != null) {
            throw new com.belvovio.viewer.internal.shaded.library.presentation.exceptions.InvalidStateException("Only one <list_level_properties> element can be added.");
        }

        listLevelProperties = new ListLevelStyleElement();
        return listLevelProperties;
    }

    public final long getLevel() {
        return level;
    }

    public final void setLevel(long value) {
        level = value;
    }

    public final String getHref() {
        return href;
    }

    public final void setHref(String value) {
        href = value;
    }

    /**
     * The setters take raw codes, not names. A linkType equal to DEFAULT_LINK_TYPE, or a show or
     * actuate of 0, is omitted on output.
     */
    public final void setLinkType(int value) {
        linkType = value;
    }

    public final void setShow(int value) {
        show = value;
    }

    public final void setActuate(int value) {
        actuate = value;
    }

    public final ListLevelStyleElement getListLevelProperties() {
        return listLevelProperties;
    }
}
