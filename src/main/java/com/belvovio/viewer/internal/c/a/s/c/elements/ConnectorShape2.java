/*
 * Models a connector shape element: the reader constructor fills twenty-seven attributes and six
 * kinds of child element from XML, and writeTo serializes them back in a fixed order. Both
 * constructors run initFields first, so the optional numeric fields start at sentinel values and
 * the two item lists exist before any child is added. One attributeKeys map serves both parse
 * handlers and writeTo, with attribute names at indices 0 to 26 and child local names at 27 to 32.
 * Unset strings stay null and unset numbers keep their sentinel, and writeTo omits each such
 * attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.xml.XmlInputReader;

import java.util.Iterator;

public class ConnectorShape2 extends XmlElementBase {
    
    /**
     * Connector kind code from ConnectorShapeType.parse; it is 0 after initFields and is always
     * emitted as draw:type.
     */
    private int type;
    
    private String startX;
    
    private String startY;
    
    private String startShape;
    
    /**
     * Unsigned glue point index held in a long; the value 4294967295 set by initFields means
     * absent.
     */
    private long startGluePoint;
    
    private String endX;
    
    private String endY;
    
    private String endShape;
    
    private long endGluePoint;
    
    private String lineSkew;
    
    private long zIndex;
    
    private String shapeId;
    
    private String layer;
    
    private String styleName;
    
    private String classNames;
    
    private String presentationStyleName;
    
    private String presentationClassNames;
    
    private String transform;
    
    private String name;
    
    private String endCellAddress;
    
    private String endTableX;
    
    private String endTableY;
    
    /**
     * Three-state flag: -1 means absent, 1 means true, and any other value is written as false.
     */
    private byte tableBackground;
    
    /**
     * Anchor code from WrapTypeEnum.indexOf; 0 means absent and is not written.
     */
    private int anchorType;
    
    private long anchorPageNumber;
    
    private String textStyleName;
    
    private String captionId;
    
    private String title;
    
    private String description;
    
    /**
     * Single event-listeners child; a later one in the same input replaces an earlier one.
     */
    private EventListeners eventListeners;
    
    /**
     * Glue point children in document order, written back after event-listeners.
     */
    private ItemList<DrawFrameElement> gluePoints;
    
    /**
     * Paragraph and list children, each wrapped with its element name so that writeTo can pick the
     * right cast.
     */
    private ItemList<ElementHolder> children;
    
    private static final StringIndexMap attributeKeys;
    
    public ConnectorShape2(final XmlInputReader reader) {
        super();
        // initFields must come before parsing, so that parsed values overwrite the defaults and
        // the lists exist before handleChild adds to them.
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (ConnectorShape2.attributeKeys.indexOf(name)) {
                    case 0: {
                        // Codes come from ConnectorShapeType.parse and are turned back into names
                        // by ConnectorShapeType.format in writeTo.
                        ConnectorShape2.this.type = ConnectorShapeType.parse(value);
                        return true;
                    }
                    case 1: {
                        ConnectorShape2.this.startX = value;
                        return true;
                    }
                    case 2: {
                        ConnectorShape2.this.startY = value;
                        return true;
                    }
                    case 3: {
                        ConnectorShape2.this.startShape = value;
                        return true;
                    }
                    case 4: {
                        // Numeric attributes go through parseUnsignedLong, and the result lands in
                        // a long field that writeTo checks against the 4294967295 sentinel.
                        ConnectorShape2.this.startGluePoint = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 5: {
                        ConnectorShape2.this.endX = value;
                        return true;
                    }
                    case 6: {
                        ConnectorShape2.this.endY = value;
                        return true;
                    }
                    case 7: {
                        ConnectorShape2.this.endShape = value;
                        return true;
                    }
                    case 8: {
                        ConnectorShape2.this.endGluePoint = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 9: {
                        ConnectorShape2.this.lineSkew = value;
                        return true;
                    }
                    case 10: {
                        ConnectorShape2.this.zIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 11: {
                        ConnectorShape2.this.shapeId = value;
                        return true;
                    }
                    case 12: {
                        ConnectorShape2.this.layer = value;
                        return true;
                    }
                    case 13: {
                        ConnectorShape2.this.styleName = value;
                        return true;
                    }
                    case 14: {
                        ConnectorShape2.this.classNames = value;
                        return true;
                    }
                    case 15: {
                        ConnectorShape2.this.presentationStyleName = value;
                        return true;
                    }
                    case 16: {
                        ConnectorShape2.this.presentationClassNames = value;
                        return true;
                    }
                    case 17: {
                        ConnectorShape2.this.transform = value;
                        return true;
                    }
                    case 18: {
                        ConnectorShape2.this.name = value;
                        return true;
                    }
                    case 19: {
                        ConnectorShape2.this.endCellAddress = value;
                        return true;
                    }
                    case 20: {
                        ConnectorShape2.this.endTableX = value;
                        return true;
                    }
                    case 21: {
                        ConnectorShape2.this.endTableY = value;
                        return true;
                    }
                    case 22: {
                        // parseBooleanByte yields the byte that writeTo compares with -1 and 1.
                        ConnectorShape2.this.tableBackground = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 23: {
                        // WrapTypeEnum.indexOf and WrapTypeEnum.nameOf form the pair that carries
                        // this value in and out.
                        ConnectorShape2.this.anchorType = WrapTypeEnum.indexOf(value);
                        return true;
                    }
                    case 24: {
                        ConnectorShape2.this.anchorPageNumber = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 25: {
                        ConnectorShape2.this.textStyleName = value;
                        return true;
                    }
                    case 26: {
                        ConnectorShape2.this.captionId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlInputReader reader2) {
                // Child local names share attributeKeys with the attributes, so only indices 27 to
                // 32 match here; any other index, including the attribute indices 0 to 26, returns
                // false.
                switch (ConnectorShape2.attributeKeys.indexOf(reader.getLocalName())) {
                    case 27: {
                        // The title starts as the reader's current string; for a non-empty
                        // element, the loop below appends each further read to it.
                        ConnectorShape2.this.title = reader.readString();
                        // An empty element is finished after its start tag, so the accumulation
                        // loop is skipped.
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // append text content until the end element is reached
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            ConnectorShape2.this.title = StringUtil.concat(ConnectorShape2.this.title, reader.readString());
                        }
                        break;
                    }
                    case 28: {
                        ConnectorShape2.this.description = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // Same accumulation as for the title: each read appends its string until
                        // the end element is reached.
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            ConnectorShape2.this.description = StringUtil.concat(ConnectorShape2.this.description, reader.readString());
                        }
                        break;
                    }
                    case 29: {
                        ConnectorShape2.this.eventListeners = new EventListeners(reader);
                        break;
                    }
                    case 30: {
                        final DrawFrameElement gluePoint = new DrawFrameElement(reader);
                        ConnectorShape2.this.gluePoints.addItem(gluePoint);
                        break;
                    }
                    case 31: {
                        final TextContainer2 textContainer = new TextContainer2(reader);
                        // The holder name "p" maps back to index 31 in writeTo, which restores the
                        // TextContainer2 cast.
                        ConnectorShape2.this.children.addItem(new ElementHolder("p", textContainer));
                        break;
                    }
                    case 32: {
                        final TextList2 list = new TextList2(reader);
                        // The holder name "list" maps back to index 32 in writeTo, which restores
                        // the TextList2 cast.
                        ConnectorShape2.this.children.addItem(new ElementHolder("list", list));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Reached only through a break, so every recognised child reports that it was
                // consumed.
                return true;
            }
        });
    }
    
    /**
     * Builds an empty connector with the same defaults as parsing, to be filled through the
     * setters.
     */
    public ConnectorShape2() {
        super();
        this.initFields();
    }
    
    private void initFields() {
        this.type = 0;
        // 4294967295L marks an unsigned value as unset
        this.startGluePoint = 4294967295L;
        this.endGluePoint = 4294967295L;
        this.zIndex = 4294967295L;
        // -1 marks the table background flag as absent.
        this.tableBackground = -1;
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;
        // The lists are created here rather than on first use, so parsing and writeTo can use them
        // without null checks.
        this.gluePoints = new ItemList<DrawFrameElement>();
        this.children = new ItemList<ElementHolder>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        // Attributes are set first and child elements after, matching how XML places attributes on
        // the start tag; the children go out as title, desc, event listeners, glue points, then
        // text children.
        writer.addRelationship(prefix, elementName, null);
        // draw:type is written even when type is still 0, using whatever name
        // ConnectorShapeType.format gives that code.
        writer.setAttribute("draw:type", ConnectorShapeType.format(this.type));
        if (this.startX != null) {
            writer.setAttribute("svg:x1", this.startX);
        }
        if (this.startY != null) {
            writer.setAttribute("svg:y1", this.startY);
        }
        if (this.startShape != null) {
            writer.setAttribute("draw:start-shape", this.startShape);
        }
        // Only the low 32 bits are compared. The default 4294967295 masks to 0xFFFFFFFF and is
        // skipped, while a parsed 2 masks to 2 and is written.
        if ((this.startGluePoint & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("draw:start-glue-point", ValueConverter.format(this.startGluePoint));
        }
        if (this.endX != null) {
            writer.setAttribute("svg:x2", this.endX);
        }
        if (this.endY != null) {
            writer.setAttribute("svg:y2", this.endY);
        }
        if (this.endShape != null) {
            writer.setAttribute("draw:end-shape", this.endShape);
        }
        if ((this.endGluePoint & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("draw:end-glue-point", ValueConverter.format(this.endGluePoint));
        }
        if (this.lineSkew != null) {
            writer.setAttribute("draw:line-skew", this.lineSkew);
        }
        if ((this.zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("draw:z-index", ValueConverter.format(this.zIndex));
        }
        if (this.shapeId != null) {
            writer.setAttribute("draw:id", this.shapeId);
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
        if (this.endTableX != null) {
            writer.setAttribute("table:end-x", this.endTableX);
        }
        if (this.endTableY != null) {
            writer.setAttribute("table:end-y", this.endTableY);
        }
        // Example: a parsed flag of 1 writes "true", 0 writes "false", and the -1 default writes
        // nothing.
        if (this.tableBackground != -1) {
            writer.setAttribute("table:table-background", (this.tableBackground == 1) ? "true" : "false");
        }
        // anchorType 0, the initFields default, leaves out text:anchor-type.
        if (this.anchorType != 0) {
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
        }
        if ((this.anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("text:anchor-page-number", ValueConverter.format(this.anchorPageNumber));
        }
        if (this.textStyleName != null) {
            writer.setAttribute("draw:text-style-name", this.textStyleName);
        }
        if (this.captionId != null) {
            writer.setAttribute("draw:caption-id", this.captionId);
        }
        if (this.title != null) {
            // Title and description are written as svg:title and svg:desc text elements holding
            // the stored, concatenated text.
            this.writeText("svg", writer, "title", this.title, false);
        }
        if (this.description != null) {
            this.writeText("svg", writer, "desc", this.description, false);
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }
        // Glue points go out in insertion order as draw:glue-point; the finally block disposes the
        // iterator when it is Disposable, even if writing throws.
        final Iterator iterator = this.gluePoints.itemIterator();
        try {
            while (iterator.hasNext()) {
                ((DrawFrameElement) iterator.next()).writeTo("draw", writer, "glue-point");
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        final Iterator enumerator2 = this.children.itemIterator();
        try {
            while (enumerator2.hasNext()) {
                final ElementHolder holder = (ElementHolder) enumerator2.next();
                // The holder name is mapped back through attributeKeys to choose the cast; a name
                // that maps to neither 31 nor 32 produces no output.
                switch (ConnectorShape2.attributeKeys.indexOf(holder.getName())) {
                    case 31: {
                        ((TextContainer2)holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    }
                    case 32: {
                        ((TextList2)holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    }
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(enumerator2, Disposable.class)) {
                ((Disposable)enumerator2).dispose();
            }
        }
        // Closes the element opened by addRelationship after all of its children are written.
        writer.writeEndElement();
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final void setType(final int value) {
        this.type = value;
    }
    
    public final String getStartX() {
        return this.startX;
    }
    
    public final void setStartX(final String value) {
        this.startX = value;
    }
    
    public final String getStartY() {
        return this.startY;
    }
    
    public final void setStartY(final String value) {
        this.startY = value;
    }
    
    public final String getStartShape() {
        return this.startShape;
    }
    
    /**
     * Returns the raw field, so callers see 4294967295 when the attribute was absent.
     */
    public final long getStartGluePoint() {
        return this.startGluePoint;
    }
    
    public final String getEndX() {
        return this.endX;
    }
    
    public final void setEndX(final String value) {
        this.endX = value;
    }
    
    public final String getEndY() {
        return this.endY;
    }
    
    public final void setEndY(final String value) {
        this.endY = value;
    }
    
    public final String getEndShape() {
        return this.endShape;
    }
    
    public final long getEndGluePoint() {
        return this.endGluePoint;
    }
    
    public final String getShapeId() {
        return this.shapeId;
    }
    
    public final String getLayer() {
        return this.layer;
    }
    
    public final String getStyleName() {
        return this.styleName;
    }
    
    public final void setStyleName(final String value) {
        this.styleName = value;
    }
    
    static {
        // Names 0 to 26 are qualified attribute names and names 27 to 32 are child local names;
        // the order must match the case numbers in both handlers and in the child switch of
        // writeTo.
        attributeKeys = new StringIndexMap("draw:type", "svg:x1", "svg:y1", "draw:start-shape", "draw:start-glue-point", "svg:x2", "svg:y2", "draw:end-shape", "draw:end-glue-point", "draw:line-skew", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");
    }
}
