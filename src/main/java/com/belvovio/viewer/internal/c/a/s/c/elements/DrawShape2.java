/*
 * Reads and writes a drawing shape built from a points list, with geometry, positioning, style,
 * table-anchoring and text-anchoring attributes. It also carries a title, a description, event
 * listeners, glue points and a mixed body of paragraphs and lists. The reader constructor fills
 * fields from attributes first and then walks the child elements, and both passes look names up in
 * one shared StringIndexMap. writeTo goes the other way: attributes first, then child elements in
 * a fixed order, skipping most values left null or at the unset markers set by resetDefaults.
 * Numeric fields use 4294967295, -1 or 0 as those markers instead of null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawShape2 extends XmlElementBase {

    /**
     * The attribute fields below are plain strings as read, except zIndex, tableBackground,
     * anchorType and anchorPageNumber, which are converted on parse and formatted back on write.
     */
    private String points;
    private String x;
    private String y;
    private String width;
    private String height;
    private String viewBox;
    private long zIndex;
    private String id;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;
    private String name;
    private String endCellAddress;
    private String endX;
    private String endY;
    /**
     * Three states: -1 when the attribute is absent, 1 when writeTo should emit "true", and any
     * other value makes it emit "false".
     */
    private byte tableBackground;
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String desc;
    private EventListeners eventListeners;
    /**
     * gluePoints and bodyItems are created in resetDefaults, so they are never null, and they are
     * filled in document order while parsing.
     */
    private ItemList<DrawFrameElement> gluePoints;
    /**
     * Holds paragraphs and lists together, each tagged "p" or "list", so their relative order in
     * the input survives to writeTo.
     */
    private ItemList<ElementHolder> bodyItems;

    /**
     * Indices 0 to 22 are attribute names with namespace prefixes, matched against the full
     * attribute name. Indices 23 to 28 are child element names, matched against the local name.
     * Reordering entries would break both switches and the body dispatch in writeTo.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "draw:points",
            "svg:x",
            "svg:y",
            "svg:width",
            "svg:height",
            "svg:viewBox",
            "draw:z-index",
            "draw:id",
            "draw:layer",
            "draw:style-name",
            "draw:class-names",
            "presentation:style-name",
            "presentation:class-names",
            "draw:transform",
            "draw:name",
            "table:end-cell-address",
            "table:end-x",
            "table:end-y",
            "table:table-background",
            "text:anchor-type",
            "text:anchor-page-number",
            "draw:text-style-name",
            "draw:caption-id",
            "title",
            "desc",
            "event-listeners",
            "glue-point",
            "p",
            "list"
    );

    public DrawShape2() {
        this.resetDefaults();
    }

    public DrawShape2(final XmlReader reader) {
        this.resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only cases 0 to 22 are handled here, so a child name such as "title" appearing
                // as an attribute falls to default and is not stored.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        points = value;
                        return true;
                    case 1:
                        x = value;
                        return true;
                    case 2:
                        y = value;
                        return true;
                    case 3:
                        width = value;
                        return true;
                    case 4:
                        height = value;
                        return true;
                    case 5:
                        viewBox = value;
                        return true;
                    case 6:
                        // Parsed into a long so that the full unsigned 32-bit range fits; see the
                        // sentinel check in writeTo.
                        zIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 7:
                        id = value;
                        return true;
                    case 8:
                        layer = value;
                        return true;
                    case 9:
                        styleName = value;
                        return true;
                    case 10:
                        classNames = value;
                        return true;
                    case 11:
                        presentationStyleName = value;
                        return true;
                    case 12:
                        presentationClassNames = value;
                        return true;
                    case 13:
                        transform = value;
                        return true;
                    case 14:
                        // The outer qualifier is needed because the handler's parameter is also
                        // called name and would shadow the field.
                        DrawShape2.this.name = value;
                        return true;
                    case 15:
                        endCellAddress = value;
                        return true;
                    case 16:
                        endX = value;
                        return true;
                    case 17:
                        endY = value;
                        return true;
                    case 18:
                        tableBackground = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 19:
                        anchorType = WrapTypeEnum.parse(value);
                        return true;
                    case 20:
                        anchorPageNumber = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 21:
                        textStyleName = value;
                        return true;
                    case 22:
                        captionId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 23:
                        // Text content is read first. For a non-empty element the loop keeps
                        // reading nodes and appending each one's string until the reader's node
                        // type is 15, so text split across several nodes ends up as one string.
                        title = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }

                        while (reader.getNodeType() != 15) {
                            reader.read();
                            title = StringUtil.append(title, reader.readString());
                        }
                        break;
                    case 24:
                        // Same accumulation as for title, stored in desc.
                        desc = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }

                        while (reader.getNodeType() != 15) {
                            reader.read();
                            desc = StringUtil.append(desc, reader.readString());
                        }
                        break;
                    case 25:
                        // A repeated event-listeners child replaces the earlier one.
                        eventListeners = new EventListeners(reader);
                        break;
                    case 26:
                        DrawFrameElement glue = new DrawFrameElement(reader);
                        gluePoints.addItem(glue);
                        break;
                    case 27:
                        TextContainer2 paragraph = new TextContainer2(reader);
                        bodyItems.addItem(new ElementHolder("p", paragraph));
                        break;
                    case 28:
                        TextList2 list = new TextList2(reader);
                        bodyItems.addItem(new ElementHolder("list", list));
                        break;
                    // Unknown children return false, while every handled case breaks out to the
                    // shared return true.
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    private void resetDefaults() {
        // 4294967295 has all low 32 bits set and marks the value as unset; writeTo masks with the
        // same number and omits the attribute on a match. For example, zIndex 3 masks to 3 and is
        // written as "3".
        this.zIndex = 4294967295L;
        this.tableBackground = -1;
        // Zero means no anchor type, and writeTo omits the attribute in that case.
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;
        this.gluePoints = new ItemList<DrawFrameElement>();
        this.bodyItems = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // This opening call is paired with writeEndElement at the end. All attributes are set
        // before the first child element below is written.
        writer.addRelationship(prefix, elementName, (String) null);
        writer.setAttribute("draw:points", this.points);
        if (this.x != null) {
            writer.setAttribute("svg:x", this.x);
        }

        if (this.y != null) {
            writer.setAttribute("svg:y", this.y);
        }

        if (this.width != null) {
            writer.setAttribute("svg:width", this.width);
        }

        if (this.height != null) {
            writer.setAttribute("svg:height", this.height);
        }

        writer.setAttribute("svg:viewBox", this.viewBox);
        // The mask compares only the low 32 bits, so any value whose low 32 bits are all set
        // counts as unset and is left out.
        if ((this.zIndex & 4294967295L) != 4294967295L) {
            writer.setAttribute("draw:z-index", ValueConverter.formatLong(this.zIndex));
        }

        if (this.id != null) {
            writer.setAttribute("draw:id", this.id);
        }

        if (this.layer != null) {
            writer.setAttribute("draw:layer", this.layer);
        }

        if (this.styleName != null) {
            writer.setAttribute("draw:style-name", this.styleName);
        }

        if (this.classNames != null) {
            writer.setAttribute("draw:class-names", this.classNames);
        }

        if (this.presentationStyleName != null) {
            writer.setAttribute("presentation:style-name", this.presentationStyleName);
        }

        if (this.presentationClassNames != null) {
            writer.setAttribute("presentation:class-names", this.presentationClassNames);
        }

        if (this.transform != null) {
            writer.setAttribute("draw:transform", this.transform);
        }

        if (this.name != null) {
            writer.setAttribute("draw:name", this.name);
        }

        if (this.endCellAddress != null) {
            writer.setAttribute("table:end-cell-address", this.endCellAddress);
        }

        if (this.endX != null) {
            writer.setAttribute("table:end-x", this.endX);
        }

        if (this.endY != null) {
            writer.setAttribute("table:end-y", this.endY);
        }

        if (this.tableBackground != -1) {
            // Any stored value other than 1, such as 0, is written as "false".
            writer.setAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
        }

        if (this.anchorType != 0) {
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
        }

        if ((this.anchorPageNumber & 4294967295L) != 4294967295L) {
            writer.setAttribute("text:anchor-page-number", ValueConverter.formatLong(this.anchorPageNumber));
        }

        if (this.textStyleName != null) {
            writer.setAttribute("draw:text-style-name", this.textStyleName);
        }

        if (this.captionId != null) {
            writer.setAttribute("draw:caption-id", this.captionId);
        }

        if (this.title != null) {
            // Title and description go out as svg-prefixed child elements through writeText.
            this.writeText("svg", writer, "title", this.title, false);
        }

        if (this.desc != null) {
            this.writeText("svg", writer, "desc", this.desc, false);
        }

        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }

        // Glue points are written in list order under the draw prefix. The finally block disposes
        // the iterator if it implements Disposable, even when a child's writeTo throws.
        Iterator iterator = this.gluePoints.getIterator();
        try {
            while (iterator.hasNext()) {
                ((DrawFrameElement) iterator.next()).writeTo("draw", writer, "glue-point");
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator bodyIterator = this.bodyItems.getIterator();
        try {
            while (bodyIterator.hasNext()) {
                ElementHolder holder = (ElementHolder) bodyIterator.next();
                // The holder's tag selects the cast: index 27 ("p") is a TextContainer2 and 28
                // ("list") a TextList2. Both are written under the text prefix with the tag as
                // element name, and a holder with any other tag is skipped.
                switch (attributeNames.indexOf(holder.getName())) {
                    case 27:
                        ((TextContainer2) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 28:
                        ((TextList2) holder.getTarget()).writeTo("text", writer, holder.getName());
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(bodyIterator, Disposable.class)) {
                ((Disposable) bodyIterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
