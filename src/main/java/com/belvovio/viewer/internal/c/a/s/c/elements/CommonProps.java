/*
 * Carries a drawing object's shared properties: id, name, description, title, hidden flag, click
 * and hover hyperlinks and an extension list. The reading constructor fills the five attributes
 * first, then the three optional children, both through one name table. writeTo emits them in the
 * same order and omits description, title and hidden while they hold their defaults. The add
 * methods allow only one hyperlink of each kind.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CommonProps extends XmlElementBase {
    /**
     * Parsed as unsigned and always written; 0 if never set.
     */
    private long shapeId;
    private String name;
    private String description;
    private String title;
    private boolean hidden;
    /**
     * This child and the two below stay null unless read, added or set, and null children are not
     * written.
     */
    private Hyperlink3 hyperlinkClick;
    private Hyperlink3 hyperlinkHover;
    private ExtensionList6 extensionList;
    /**
     * Indexes 0 to 4 are attribute names and 5 to 7 are child element names; the two handlers
     * switch on these separate ranges of one table.
     */
    private static final StringIndexMap attrTable = new StringIndexMap("id",
            "name", "descr", "title", "hidden", "hlinkClick", "hlinkHover",
            "extLst");

    public CommonProps(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (CommonProps.attrTable.indexOf(localName)) {
                case 0:
                    shapeId = parseUnsignedLong(value);
                    return true;

                case 1:
                    name = value;
                    return true;

                case 2:
                    description = value;
                    return true;

                case 3:
                    title = value;
                    return true;

                case 4:
                    hidden = ValueConverter.parseBoolean(value);
                    return true;
                }
                return false;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader e) {
                // Reads the reader's current local name; a repeated child replaces the earlier
                // one.
                switch (CommonProps.attrTable.indexOf(reader.getLocalName())) {
                case 5:
                    hyperlinkClick = new Hyperlink3(reader);
                    break;

                case 6:
                    hyperlinkHover = new Hyperlink3(reader);
                    break;

                case 7:
                    extensionList = new ExtensionList6(reader);
                    break;

                default:
                    return false;
                }
                return true;

            }
        });
    }

    public CommonProps() {
        initDefaults();
    }

    /**
     * writeTo treats an empty description as absent, so setting "" removes the descr attribute on
     * output.
     */
    private void initDefaults() {
        this.description = "";
        this.hidden = false;
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer,
            String localName) {
        writer.addRelationship(nsUri, localName, null);
        writer.setAttribute("id", ValueConverter.formatLong(shapeId));
        // Unlike descr and title, name has no guard and is written whatever its value.
        writer.setAttribute("name", name);

        if (!"".equals(description))
            writer.setAttribute("descr", description);

        if (title != null)
            writer.setAttribute("title", title);

        // Only true is written, so the emitted value is always "1" and a false flag produces no
        // attribute.
        if (hidden)
            writer.setAttribute("hidden", hidden ? "1" : "0");

        if (hyperlinkClick != null)
            hyperlinkClick.writeTo("a", writer, "hlinkClick");

        if (hyperlinkHover != null)
            hyperlinkHover.writeTo("a", writer, "hlinkHover");

        if (extensionList != null)
            extensionList.writeTo("a", writer, "extLst");

        writer.endElement();
    }

    /**
     * Throws if a click hyperlink was already parsed or added; otherwise stores and returns a new
     * empty one for the caller to fill.
     */
    public final Hyperlink3 addHyperlinkClick() {
        if (hyperlinkClick != null) {
            throw new InvalidStateException(
                    "Only one <hlinkClick> element can be added.");
        }

        hyperlinkClick = new Hyperlink3();
        return hyperlinkClick;
    }

    public final Hyperlink3 addHyperlinkHover() {
        if (hyperlinkHover != null) {
            throw new InvalidStateException(
                    "Only one <hlinkHover> element can be added.");
        }

        hyperlinkHover = new Hyperlink3();
        return hyperlinkHover;
    }

    /**
     * The argument must be an ExtensionList6 or null; any other DrawingContainer fails the cast
     * with ClassCastException.
     */
    public final void setExtensionList(DrawingContainer extensionList) {
        this.extensionList = (ExtensionList6) extensionList;
    }

    public final long getShapeId() {
        return shapeId;
    }

    public final void setShapeId(long shapeId) {
        this.shapeId = shapeId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final Hyperlink3 getHyperlinkClick() {
        return hyperlinkClick;
    }

    public final Hyperlink3 getHyperlinkHover() {
        return hyperlinkHover;
    }

    public final DrawingContainer getExtensionList() {
        return extensionList;
    }
}
