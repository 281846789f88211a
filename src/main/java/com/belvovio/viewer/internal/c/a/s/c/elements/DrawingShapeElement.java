/*
 * Models a drawing shape element with many optional string attributes, a few numeric and
 * enumerated ones, and child content: title and description text, event listeners, glue points, an
 * ordered mix of paragraph and list children, and enhanced geometry. The reader constructor sets
 * defaults, then reads attributes, then children. Both steps dispatch by position in the single
 * ATTRIBUTE_NAMES map, where indices 0–22 are attributes and 23–29 are children. Numeric and
 * enumerated fields get mark values in initDefaults, so writeTo can tell an unset value from a
 * real one and leave it out. writeTo writes attributes, then children in a fixed order, then
 * closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.UInt32Convert;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawingShapeElement extends XmlElementBase {
    private String drawEngine;
    private String drawData;
    private String positionX;
    private String positionY;
    private String width;
    private String height;
    /**
     * Unsigned 32-bit value kept in a long. The 4294967295 set by initDefaults marks it as absent,
     * so it is not written.
     */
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
    private String endX;
    private String endY;
    /**
     * Three states: -1 is unset and not written, 1 is written as "true", and any other value is
     * written as "false".
     */
    private byte tableBackground;
    /**
     * Index from WrapTypeEnum. Index 0 is the default and is never written.
     */
    private int anchorType;
    /**
     * Same unsigned storage and absent mark as zIndex.
     */
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String description;
    private EventListeners eventListeners;
    /**
     * Created in initDefaults and never replaced, so it is never null after either constructor.
     */
    private ItemList<DrawFrameElement> gluePoints;
    /**
     * Holds p and list children together. Each is wrapped in an ElementHolder tagged with its
     * name, and writeTo uses that tag to choose the cast.
     */
    private ItemList<ElementHolder> textElements;
    private EnhancedGeometry enhancedGeometry;
    /**
     * The same map serves attribute dispatch, child dispatch, addTextElement and writeTo, so
     * positions are fixed: inserting a name shifts every later case label. Attribute entries carry
     * their prefix, while child entries do not, because children are looked up by local name.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "draw:engine", "draw:data", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id",
            "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names",
            "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y",
            "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name",
            "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list", "enhanced-geometry");

    public DrawingShapeElement(XmlReader reader) {
        // Must run before parsing, because parsed attributes overwrite the defaults and the two
        // lists must exist before children are added to them.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only indices 0–22 are handled here. A name at a child index, such as "title"
                // (23), falls to default and returns false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        DrawingShapeElement.this.drawEngine = value;
                        return true;
                    case 1:
                        DrawingShapeElement.this.drawData = value;
                        return true;
                    case 2:
                        DrawingShapeElement.this.positionX = value;
                        return true;
                    case 3:
                        DrawingShapeElement.this.positionY = value;
                        return true;
                    case 4:
                        DrawingShapeElement.this.width = value;
                        return true;
                    case 5:
                        DrawingShapeElement.this.height = value;
                        return true;
                    case 6:
                        // An absent attribute leaves the 4294967295 default in place, so it is
                        // still omitted on write.
                        DrawingShapeElement.this.zIndex = parseUnsignedLong(value);
                        return true;
                    case 7:
                        DrawingShapeElement.this.shapeId = value;
                        return true;
                    case 8:
                        DrawingShapeElement.this.layer = value;
                        return true;
                    case 9:
                        DrawingShapeElement.this.styleName = value;
                        return true;
                    case 10:
                        DrawingShapeElement.this.classNames = value;
                        return true;
                    case 11:
                        DrawingShapeElement.this.presentationStyleName = value;
                        return true;
                    case 12:
                        DrawingShapeElement.this.presentationClassNames = value;
                        return true;
                    case 13:
                        DrawingShapeElement.this.transform = value;
                        return true;
                    case 14:
                        DrawingShapeElement.this.name = value;
                        return true;
                    case 15:
                        DrawingShapeElement.this.endCellAddress = value;
                        return true;
                    case 16:
                        DrawingShapeElement.this.endX = value;
                        return true;
                    case 17:
                        DrawingShapeElement.this.endY = value;
                        return true;
                    case 18:
                        DrawingShapeElement.this.tableBackground = parseBooleanByte(value);
                        return true;
                    case 19:
                        DrawingShapeElement.this.anchorType = WrapTypeEnum.indexOf(value);
                        return true;
                    case 20:
                        DrawingShapeElement.this.anchorPageNumber = parseUnsignedLong(value);
                        return true;
                    case 21:
                        DrawingShapeElement.this.textStyleName = value;
                        return true;
                    case 22:
                        DrawingShapeElement.this.captionId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only child indices 23–29 are handled. title and desc collect text, and the other
                // cases build element objects from the reader.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 23:
                        // The first readString gives the starting text. Each later piece read by
                        // the loop is passed, with the text so far, to StringUtil.append, so a
                        // title split over several nodes becomes one field.
                        DrawingShapeElement.this.title = reader.readString();
                        if (!reader.isAtEnd()) {
                            // collect the remaining text content up to node type 15
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                DrawingShapeElement.this.title = StringUtil.append(DrawingShapeElement.this.title, reader.readString());
                            }
                        }
                        return true;
                    case 24:
                        // Same text-collecting loop as for title, applied to the desc child.
                        DrawingShapeElement.this.description = reader.readString();
                        if (!reader.isAtEnd()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                DrawingShapeElement.this.description = StringUtil.append(DrawingShapeElement.this.description, reader.readString());
                            }
                        }
                        return true;
                    case 25:
                        DrawingShapeElement.this.eventListeners = new EventListeners(reader);
                        return true;
                    case 26:
                        // Each glue-point child adds one item, so repeated children build up
                        // instead of replacing one another.
                        DrawFrameElement gluePoint = new DrawFrameElement(reader);
                        DrawingShapeElement.this.gluePoints.addItem(gluePoint);
                        return true;
                    case 27:
                        // Paragraphs and lists go into the one textElements list, each tagged "p"
                        // or "list" for writeTo to tell them apart.
                        TextContainer2 p = new TextContainer2(reader);
                        DrawingShapeElement.this.textElements.addItem(new ElementHolder("p", p));
                        return true;
                    case 28:
                        TextList2 l = new TextList2(reader);
                        DrawingShapeElement.this.textElements.addItem(new ElementHolder("list", l));
                        return true;
                    case 29:
                        // A later enhanced-geometry child replaces an earlier one. Parsing does
                        // not reject repeats the way addEnhancedGeometry does.
                        DrawingShapeElement.this.enhancedGeometry = new EnhancedGeometry(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DrawingShapeElement() {
        initDefaults();
    }

    private void initDefaults() {
        // This value is the absent mark that writeTo tests for both zIndex and anchorPageNumber.
        this.zIndex = 4294967295L;
        this.tableBackground = (byte) -1;
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;
        // The lists are created here rather than at declaration, so both constructors get them.
        this.gluePoints = new ItemList<>();
        this.textElements = new ItemList<>();
    }

    @Override
    public void writeTo(String namespaceAlias, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(namespaceAlias, elementName, null);
        if (this.drawEngine != null) {
            writer.setAttribute("draw:engine", this.drawEngine);
        }
        if (this.drawData != null) {
            writer.setAttribute("draw:data", this.drawData);
        }
        if (this.positionX != null) {
            writer.setAttribute("svg:x", this.positionX);
        }
        if (this.positionY != null) {
            writer.setAttribute("svg:y", this.positionY);
        }
        if (this.width != null) {
            writer.setAttribute("svg:width", this.width);
        }
        if (this.height != null) {
            writer.setAttribute("svg:height", this.height);
        }
        // Masking keeps the low 32 bits before the test. A stored -1L masks to 4294967295 and is
        // treated as absent, while 5 is written through UInt32Convert.
        if ((this.zIndex & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("draw:z-index", UInt32Convert.format(this.zIndex));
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
        if (this.endX != null) {
            writer.setAttribute("table:end-x", this.endX);
        }
        if (this.endY != null) {
            writer.setAttribute("table:end-y", this.endY);
        }
        if (this.tableBackground != (byte) -1) {
            // For example, a stored 0 is neither -1 nor 1, so it is written as "false".
            writer.setAttribute("table:table-background", this.tableBackground == (byte) 1 ? "true" : "false");
        }
        if (this.anchorType != 0) {
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
        }
        if ((this.anchorPageNumber & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("text:anchor-page-number", UInt32Convert.format(this.anchorPageNumber));
        }
        if (this.textStyleName != null) {
            writer.setAttribute("draw:text-style-name", this.textStyleName);
        }
        if (this.captionId != null) {
            writer.setAttribute("draw:caption-id", this.captionId);
        }
        // The text children follow all attributes. title and desc are written under the svg alias
        // even though they were matched by local name alone.
        if (this.title != null) {
            writeText("svg", writer, "title", this.title, false);
        }
        if (this.description != null) {
            writeText("svg", writer, "desc", this.description, false);
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }
        // The iterator is disposed in finally when it implements Disposable, so it is released
        // even if a glue point's writeTo throws.
        Iterator gluePtNtr = this.gluePoints.getIterator();
        try {
            while (gluePtNtr.hasNext()) {
                ((DrawFrameElement) gluePtNtr.next()).writeTo("draw", writer, "glue-point");
            }
        } finally {
            if (TypeUtil.isAssignable(gluePtNtr, Disposable.class)) {
                ((Disposable) gluePtNtr).dispose();
            }
        }
        // Same disposal pattern as the glue-point loop, for the mixed text children.
        Iterator txtElemtr = this.textElements.getIterator();
        try {
            while (txtElemtr.hasNext()) {
                ElementHolder el = (ElementHolder) txtElemtr.next();
                // The stored tag chooses the cast: "p" (index 27) is written as a TextContainer2
                // and "list" (28) as a TextList2. Any other tag is skipped without output.
                switch (ATTRIBUTE_NAMES.indexOf(el.getName())) {
                    case 27:
                        ((TextContainer2) el.getTarget()).writeTo("text", writer, el.getName());
                        break;
                    case 28:
                        ((TextList2) el.getTarget()).writeTo("text", writer, el.getName());
                        break;
                    default:
                        break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(txtElemtr, Disposable.class)) {
                ((Disposable) txtElemtr).dispose();
            }
        }
        // Enhanced geometry is always written last, after the text children, wherever it appeared
        // in the input.
        if (this.enhancedGeometry != null) {
            this.enhancedGeometry.writeTo("draw", writer, "enhanced-geometry");
        }
        writer.endElement();
    }

    /**
     * One-shot creator: it throws InvalidStateException if geometry already exists from parsing,
     * an earlier add or setEnhancedGeometry. setEnhancedGeometry replaces it without any check.
     */
    public final EnhancedGeometry addEnhancedGeometry() {
        if (this.enhancedGeometry != null) {
            throw new InvalidStateException("Only one <enhanced_geometry> element can be added.");
        }
        this.enhancedGeometry = new EnhancedGeometry();
        return this.enhancedGeometry;
    }

    public final void setEnhancedGeometry(EnhancedGeometry value) {
        this.enhancedGeometry = value;
    }

    /**
     * Accepts only "p" (27) or "list" (28). For "p" it appends a holder around a new empty
     * TextContainer2 and returns it so the caller can fill the target. Any other name, such as
     * "title", throws InvalidStateException and adds nothing.
     */
    public final ElementHolder addTextElement(String elementName) {
        ElementHolder elementHolder;
        switch (ATTRIBUTE_NAMES.indexOf(elementName)) {
            case 27:
                elementHolder = new ElementHolder("p", new TextContainer2());
                break;
            case 28:
                elementHolder = new ElementHolder("list", new TextList2());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }
        this.textElements.addItem(elementHolder);
        return elementHolder;
    }

    public final String getPositionX() {
        return this.positionX;
    }

    public final void setPositionX(String value) {
        this.positionX = value;
    }

    public final String getPositionY() {
        return this.positionY;
    }

    public final void setPositionY(String value) {
        this.positionY = value;
    }

    public final String getWidth() {
        return this.width;
    }

    public final void setWidth(String value) {
        this.width = value;
    }

    public final String getHeight() {
        return this.height;
    }

    public final void setHeight(String value) {
        this.height = value;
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

    public final void setStyleName(String value) {
        this.styleName = value;
    }

    public final String getPresentationStyleName() {
        return this.presentationStyleName;
    }

    public final String getTransform() {
        return this.transform;
    }

    public final void setTransform(String value) {
        this.transform = value;
    }

    public final String getName() {
        return this.name;
    }

    public final String getTextStyleName() {
        return this.textStyleName;
    }

    /**
     * Returns the field itself, so items the caller adds to it are written by writeTo.
     */
    public final ItemList<ElementHolder> getTextElements() {
        return this.textElements;
    }

    public final EnhancedGeometry getEnhancedGeometry() {
        return this.enhancedGeometry;
    }
}
