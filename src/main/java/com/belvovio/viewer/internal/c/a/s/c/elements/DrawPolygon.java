/*
 * Models a polygon drawing shape. The reader constructor copies twenty-three attributes into
 * fields, mostly as raw strings, then collects title and description text, event listeners, glue
 * points, and paragraphs and lists. writeTo writes them back in a fixed order. Unset values carry
 * sentinels set in initDefaults: null strings, 4294967295 for the unsigned numbers, -1 for the
 * boolean and 0 for the anchor type. writeTo omits each optional attribute that still holds its
 * sentinel. The shared attributeNames table also names the children, so its positions tie parsing,
 * writing and the case labels together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawPolygon extends XmlElementBase {
    private String points;
    private String x;
    private String y;
    private String width;
    private String height;
    private String viewBox;
    /**
     * Parsed as unsigned; 4294967295 means no z-index was given.
     */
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
     * Three-state flag: -1 is unset, otherwise the value from parseBooleanByte; writeTo prints 1
     * as "true" and any other set value as "false".
     */
    private byte tableBackground;
    /**
     * Index from WrapTypeEnum; 0 counts as unset and is never written.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String description;
    private EventListeners eventListeners;
    /**
     * Kept apart from children and always written before them.
     */
    private ItemList<DrawFrameElement> gluePoints;
    /**
     * Paragraphs and lists share one list, each wrapped with its element name. This keeps their
     * relative input order and lets writeTo pick the type from the name.
     */
    private ItemList<ElementHolder> children;

    /**
     * Indices 0 to 22 are attribute names and 23 to 28 are child names; writeTo reuses 27 and 28
     * to dispatch children, so entries must not be reordered.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "draw:points", "svg:x", "svg:y", "svg:width", "svg:height", "svg:viewBox",
            "draw:z-index", "draw:id", "draw:layer", "draw:style-name",
            "draw:class-names", "presentation:style-name", "presentation:class-names",
            "draw:transform", "draw:name", "table:end-cell-address", "table:end-x",
            "table:end-y", "table:table-background", "text:anchor-type",
            "text:anchor-page-number", "draw:text-style-name", "draw:caption-id",
            "title", "desc", "event-listeners",
            "glue-point", "p", "list"
    );

    public DrawPolygon(XmlReader reader) {
        // Must come first so absent attributes keep their sentinels and both lists exist before
        // children are added.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        points = attrValue;
                        break;
                    case 1:
                        x = attrValue;
                        break;
                    case 2:
                        y = attrValue;
                        break;
                    case 3:
                        width = attrValue;
                        break;
                    case 4:
                        height = attrValue;
                        break;
                    case 5:
                        viewBox = attrValue;
                        break;
                    case 6:
                        // For example "3" stores 3, which differs from the sentinel once masked,
                        // so writeTo outputs it again.
                        zIndex = parseUnsignedLong(attrValue);
                        break;
                    case 7:
                        id = attrValue;
                        break;
                    case 8:
                        layer = attrValue;
                        break;
                    case 9:
                        styleName = attrValue;
                        break;
                    case 10:
                        classNames = attrValue;
                        break;
                    case 11:
                        presentationStyleName = attrValue;
                        break;
                    case 12:
                        presentationClassNames = attrValue;
                        break;
                    case 13:
                        transform = attrValue;
                        break;
                    case 14:
                        name = attrValue;
                        break;
                    case 15:
                        endCellAddress = attrValue;
                        break;
                    case 16:
                        endX = attrValue;
                        break;
                    case 17:
                        endY = attrValue;
                        break;
                    case 18:
                        tableBackground = XmlElementBase.parseBooleanByte(attrValue);
                        break;
                    case 19:
                        anchorType = WrapTypeEnum.indexOf(attrValue);
                        break;
                    case 20:
                        anchorPageNumber = parseUnsignedLong(attrValue);
                        break;
                    case 21:
                        textStyleName = attrValue;
                        break;
                    case 22:
                        captionId = attrValue;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Repeated title, desc or event-listeners children overwrite earlier ones; glue
                // points, paragraphs and lists accumulate.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 23:
                        // Starts from the reader's current value and, unless the element is empty,
                        // appends each following node's value until node type 15, giving one
                        // string; an empty title element leaves just that first value.
                        title = reader.getValue();
                        if (!reader.isEmpty()) {
                            while (reader.getNodeType() != 15) {
                                reader.moveNext();
                                title = StringUtil.concat(title, reader.getValue());
                            }
                        }
                        break;
                    case 24:
                        // Builds the description the same way as the title.
                        description = reader.getValue();
                        if (!reader.isEmpty()) {
                            while (reader.getNodeType() != 15) {
                                reader.moveNext();
                                description = StringUtil.concat(description, reader.getValue());
                            }
                        }
                        break;
                    case 25:
                        eventListeners = new EventListeners(reader);
                        break;
                    case 26:
                        DrawFrameElement gluePoint = new DrawFrameElement(reader);
                        gluePoints.addItem(gluePoint);
                        break;
                    case 27:
                        TextContainer2 p = new TextContainer2(reader);
                        children.addItem(new ElementHolder("p", p));
                        break;
                    case 28:
                        TextList2 list = new TextList2(reader);
                        children.addItem(new ElementHolder("list", list));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DrawPolygon() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295L (0xFFFFFFFF) marks an unset unsigned value
        zIndex = 4294967295L;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        // Lists are created empty here, so writeTo can iterate them without null checks, even for
        // an object built with the no-argument constructor.
        gluePoints = new ItemList<DrawFrameElement>();
        children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Points and viewBox are handed to the writer as they are, with no null test, unlike the
        // optional attributes that follow.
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
        // Masking keeps only the low 32 bits before comparing with the sentinel. The default
        // 4294967295 is skipped, and so is -1L, since its low 32 bits are all ones; a stored 12 is
        // written as "12".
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
            writer.setAttribute("presentation:class-names",
                    this.presentationClassNames);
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
        // Written only when the flag was set: 1 becomes "true", any other set value "false".
        if (this.tableBackground != -1) {
            writer.setAttribute("table:table-background",
                    this.tableBackground == 1 ? "true" : "false");
        }
        // Because 0 means unset, the name at index 0 of WrapTypeEnum is never written.
        if (this.anchorType != 0) {
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
        }
        // Same low-32-bit sentinel test as for the z-index.
        if ((this.anchorPageNumber & 4294967295L) != 4294967295L) {
            writer.setAttribute("text:anchor-page-number",
                    ValueConverter.formatLong(this.anchorPageNumber));
        }
        if (this.textStyleName != null) {
            writer.setAttribute("draw:text-style-name", this.textStyleName);
        }
        if (this.captionId != null) {
            writer.setAttribute("draw:caption-id", this.captionId);
        }
        // Title and description become svg-prefixed text elements after all attributes. The order
        // of these blocks fixes the output order of children, whatever the input order.
        if (this.title != null) {
            writeText("svg", writer, "title", this.title, false);
        }
        if (this.description != null) {
            writeText("svg", writer, "desc", this.description, false);
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }
        // Glue points go out before paragraphs and lists wherever they appeared in the input; the
        // iterator is disposed in finally when it implements Disposable.
        java.util.Iterator gluePointsIterator = this.gluePoints.iterator();
        try {
            while (gluePointsIterator.hasNext()) {
                DrawFrameElement gluePoint = (DrawFrameElement) gluePointsIterator.next();
                gluePoint.writeTo("draw", writer, "glue-point");
            }
        } finally {
            if (TypeUtil.isAssignable(gluePointsIterator, Disposable.class)) {
                ((Disposable) gluePointsIterator).dispose();
            }
        }
        java.util.Iterator childrenIterator = this.children.iterator();
        try {
            while (childrenIterator.hasNext()) {
                ElementHolder childHolder = (ElementHolder) childrenIterator.next();
                // Dispatches on the stored name: 27 is a paragraph and 28 a list. Any other name
                // is passed over, which cannot happen for items added by the constructor.
                switch (attributeNames.indexOf(childHolder.getName())) {
                    case 27:
                        TextContainer2 paragraph = (TextContainer2) childHolder.getTarget();
                        paragraph.writeTo("text", writer, childHolder.getName());
                        break;
                    case 28:
                        TextList2 list = (TextList2) childHolder.getTarget();
                        list.writeTo("text", writer, childHolder.getName());
                        break;
                    default:
                        break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(childrenIterator, Disposable.class)) {
                ((Disposable) childrenIterator).dispose();
            }
        }
        // Closes the element only after every attribute and child has been written.
        writer.endElement();
    }

    /**
     * These getters return the stored attribute text unchanged, or null when the attribute was
     * absent.
     */
    public final String getPoints() {
        return points;
    }

    public final String getX() {
        return x;
    }

    public final String getY() {
        return y;
    }

    public final String getWidth() {
        return width;
    }

    public final String getHeight() {
        return height;
    }

    public final String getViewBox() {
        return viewBox;
    }

    public final String getId() {
        return id;
    }

    public final String getLayer() {
        return layer;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final String getPresentationStyleName() {
        return presentationStyleName;
    }

    public final String getTransform() {
        return transform;
    }
}
