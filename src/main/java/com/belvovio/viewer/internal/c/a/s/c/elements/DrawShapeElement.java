/*
 * Holds one drawing-shape element, filling its fields from an XML reader and writing them back out
 * through writeTo. The reading constructor first calls initDefaults, then dispatches each
 * attribute and each child element through the shared ATTRIBUTE_NAMES table: attributes land in
 * fields, and child elements are built into objects or lists. writeTo emits only the attributes
 * that differ from their omit markers, then title, desc, event listeners, glue points and the
 * paragraph or list children in stored order, and finally closes the element. createChild and the
 * setters let a caller build or edit the same state without a reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawShapeElement extends XmlElementBase {

    /**
     * Each string attribute is kept as raw text; null means the attribute was absent, and writeTo
     * skips it.
     */
    private String cornerRadius, svgX, svgY, svgWidth, svgHeight;
    /**
     * Holds an unsigned 32-bit value in a long; 0xFFFFFFFF is the omit marker set by initDefaults
     * and checked by writeTo.
     */
    private long zIndex;
    private String drawId, layer, styleName, classNames, presentationStyleName, presentationClassNames, transform, drawName, endCellAddress;
    private String endX, endY;
    /**
     * Three-state flag where -1 means absent; writeTo writes "true" only for 1 and "false" for any
     * other value.
     */
    private byte tableBackground;
    /**
     * Index into WrapTypeEnum, where 0 is treated as absent, so an index of 0 is never written
     * back.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName, captionId;
    private String title, desc;
    private EventListeners eventListeners;
    /**
     * Glue points are parsed as DrawFrameElement objects and written back under the name
     * draw:glue-point, in the order they were read.
     */
    private ItemList<DrawFrameElement> gluePoints;
    /**
     * Keeps paragraphs and lists interleaved in document order; each holder pairs the local name
     * with its object, so writeTo can cast it by name.
     */
    private ItemList<ElementHolder> children; // text:p, text:list
    /**
     * One positional table serves both switches: indices 0-21 are attribute names and 22-27 are
     * child local names. The case numbers here, in writeTo and in createChild depend on this
     * order, so inserting a name shifts every later index.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            // attributes
            "draw:corner-radius", "svg:x", "svg:y", "svg:width", "svg:height",
            "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names",
            "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name",
            "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background",
            "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id",
            // elements
            "title", "desc", "event-listeners", "glue-point",
            "p", "list");

    /**
     * Initializes a new instance of the {@link DrawShapeElement} class.
     *
     * @param reader The XML reader.
     */
    public DrawShapeElement(XmlReader reader) {
        super();
        // Must run before parsing, so absent attributes keep their omit markers and both lists
        // exist before the child handler appends to them.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attribute names are matched with their prefix, for example "svg:x" gives index
                // 1; an unmatched name returns false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // draw:corner-radius
                        cornerRadius = value;
                        return true;
                    case 1:
                        // svg:x
                        svgX = value;
                        return true;
                    case 2:
                        // svg:y
                        svgY = value;
                        return true;
                    case 3:
                        // svg:width
                        svgWidth = value;
                        return true;
                    case 4:
                        // svg:height
                        svgHeight = value;
                        return true;
                    case 5:
                        // draw:z-index
                        zIndex = parseUnsignedLong(value);
                        return true;
                    case 6:
                        // draw:id
                        drawId = value;
                        return true;
                    case 7:
                        // draw:layer
                        layer = value;
                        return true;
                    case 8:
                        // draw:style-name
                        styleName = value;
                        return true;
                    case 9:
                        // draw:class-names
                        classNames = value;
                        return true;
                    case 10:
                        // presentation:style-name
                        presentationStyleName = value;
                        return true;
                    case 11:
                        // presentation:class-names
                        presentationClassNames = value;
                        return true;
                    case 12:
                        // draw:transform
                        transform = value;
                        return true;
                    case 13:
                        // draw:name
                        drawName = value;
                        return true;
                    case 14:
                        // table:end-cell-address
                        endCellAddress = value;
                        return true;
                    case 15:
                        // table:end-x
                        endX = value;
                        return true;
                    case 16:
                        // table:end-y
                        endY = value;
                        return true;
                    case 17:
                        // table:table-background
                        tableBackground = parseBooleanByte(value);
                        return true;
                    case 18:
                        // text:anchor-type
                        anchorType = WrapTypeEnum.indexOf(value);
                        return true;
                    case 19:
                        // text:anchor-page-number
                        anchorPageNumber = parseUnsignedLong(value);
                        return true;
                    case 20:
                        // draw:text-style-name
                        textStyleName = value;
                        return true;
                    case 21:
                        // draw:caption-id
                        captionId = value;
                        return true;
                    default:
                        // unknown attribute
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Matched by local name without prefix, so svg:title gives "title", index 22, and
                // text:p gives "p", index 26.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 22:
                        // text
                        title = reader.readString();
                        // An empty element has no separate end node, so the text-gathering loop is
                        // skipped and only the first read string is kept.
                        if (reader.isEmptyElement()) {
                            // empty body
                            break;
                        }
                        // 15 is the end element node type
                        while (reader.getNodeType() != 15) {
                            // Each text node read before the end-element node is appended, so text
                            // split into several nodes ends up as one string.
                            reader.read(); // get a whole text
                            title = StringUtil.append(title, reader.readString());
                        }
                        break;
                    case 23:
                        // text
                        desc = reader.readString();
                        // Same rule as title: an empty desc element keeps only its first read
                        // string.
                        if (reader.isEmptyElement()) {
                            // empty body
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read(); // get a whole text
                            desc = StringUtil.append(desc, reader.readString());
                        }
                        break;
                    case 24:
                        // element
                        eventListeners = new EventListeners(reader);
                        break;
                    case 25:
                        // element
                        DrawFrameElement frame = new DrawFrameElement(reader);
                        // Appended in reading order, which is also the order writeTo writes them
                        // in.
                        gluePoints.addItem(frame);
                        break;
                    case 26:
                        // element
                        TextContainer2 paragraph = new TextContainer2(reader);
                        // The name "p" stored here is what writeTo and createChild look up again
                        // as index 26.
                        children.addItem(new ElementHolder("p", paragraph));
                        break;
                    case 27:
                        // element
                        TextList2 list = new TextList2(reader);
                        // Stored as "list" so that writeTo maps it back to index 27 and casts the
                        // target to TextList2.
                        children.addItem(new ElementHolder("list", list));
                        break;
                    default:
                        // unknown child element
                        return false;
                }
                // Only reached by the handled cases; an unknown child has already returned false
                // through the default branch.
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link DrawShapeElement} class.
     */
    public DrawShapeElement() {
        super();
        initDefaults();
    }

    /**
     * Sets the likely values of object properties.
     */
    private void initDefaults() {
        // The markers below mean "not set"; writeTo compares against each one to decide whether
        // the attribute is written.
        zIndex = 0xFFFFFFFFL; // omit
        tableBackground = -1; // omit
        anchorType = 0; // omit
        anchorPageNumber = 0xFFFFFFFFL; // omit
        gluePoints = new ItemList<DrawFrameElement>();
        children = new ItemList<ElementHolder>();
    }

    /**
     * Writes the container into the XML writer.
     *
     * @param prefix The name space prefix of the element.
     * @param writer The XML writer.
     * @param name   The local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // All setAttribute calls below come after this call and before any child element is
        // written, and writeEndElement at the end follows the last child.
        writer.addRelationship(prefix, name, null);
        // write attributes
        if (cornerRadius != null) {
            writer.setAttribute("draw:corner-radius", cornerRadius);
        }
        if (svgX != null) {
            writer.setAttribute("svg:x", svgX);
        }
        if (svgY != null) {
            writer.setAttribute("svg:y", svgY);
        }
        if (svgWidth != null) {
            writer.setAttribute("svg:width", svgWidth);
        }
        if (svgHeight != null) {
            writer.setAttribute("svg:height", svgHeight);
        }
        // Only the low 32 bits are compared, so for example 0x1FFFFFFFF is also treated as
        // omitted.
        if ((zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("draw:z-index", ValueConverter.formatUnsigned(zIndex));
        }
        if (drawId != null) {
            writer.setAttribute("draw:id", drawId);
        }
        if (layer != null) {
            writer.setAttribute("draw:layer", layer);
        }
        if (styleName != null) {
            writer.setAttribute("draw:style-name", styleName);
        }
        if (classNames != null) {
            writer.setAttribute("draw:class-names", classNames);
        }
        if (presentationStyleName != null) {
            writer.setAttribute("presentation:style-name", presentationStyleName);
        }
        if (presentationClassNames != null) {
            writer.setAttribute("presentation:class-names", presentationClassNames);
        }
        if (transform != null) {
            writer.setAttribute("draw:transform", transform);
        }
        if (drawName != null) {
            writer.setAttribute("draw:name", drawName);
        }
        if (endCellAddress != null) {
            writer.setAttribute("table:end-cell-address", endCellAddress);
        }
        if (endX != null) {
            writer.setAttribute("table:end-x", endX);
        }
        if (endY != null) {
            writer.setAttribute("table:end-y", endY);
        }
        // tableBackground 1 is written as "true" and 0 as "false"; -1 writes nothing.
        if (tableBackground != -1) {
            writer.setAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }
        if (anchorType != 0) {
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(anchorType));
        }
        if ((anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("text:anchor-page-number", ValueConverter.formatUnsigned(anchorPageNumber));
        }
        if (textStyleName != null) {
            writer.setAttribute("draw:text-style-name", textStyleName);
        }
        if (captionId != null) {
            writer.setAttribute("draw:caption-id", captionId);
        }
        // write elements
        if (title != null) {
            // Title and desc are always written with the svg prefix, whatever prefix they were
            // read with.
            writeText("svg", writer, "title", title, false);
        }
        if (desc != null) {
            writeText("svg", writer, "desc", desc, false);
        }
        if (eventListeners != null) {
            // Written under the office prefix with the fixed name event-listeners.
            eventListeners.writeTo("office", writer, "event-listeners");
        }
        // The finally block disposes the iterator when it implements Disposable, even if a child's
        // writeTo throws partway.
        Iterator iterator = gluePoints.getIterator();
        try {
            while (iterator.hasNext()) {
                DrawFrameElement child = (DrawFrameElement) iterator.next();
                child.writeTo("draw", writer, "glue-point");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Iterator iterator2 = children.getIterator();
        try {
            while (iterator2.hasNext()) {
                ElementHolder child = (ElementHolder) iterator2.next();
                // The holder's stored name picks the cast; a holder whose name maps to neither 26
                // nor 27 is skipped without output.
                switch (ATTRIBUTE_NAMES.indexOf(child.getName())) {
                    case 26:
                        ((TextContainer2) child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                    case 27:
                        ((TextList2) child.getTarget()).writeTo("text", writer, child.getName());
                        break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Accepts only "p" or "list". For example "p" creates an empty TextContainer2 and appends it
     * after the existing children, so it is written last. Any other name, including a known one
     * like "title" (index 22), throws InvalidStateException. The returned holder gives the caller
     * the new object to fill in.
     */
    public final ElementHolder createChild(String elementName) {
        ElementHolder child;
        switch (ATTRIBUTE_NAMES.indexOf(elementName)) {
            case 26:
                child = new ElementHolder("p", new TextContainer2());
                break;
            case 27:
                child = new ElementHolder("list", new TextList2());
                break;
            default:
                // unexpected case
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
        }
        children.addItem(child);
        return child;
    }

    public final String getSvgX() {
        return svgX;
    }

    public final void setSvgX(String value) {
        svgX = value;
    }

    public final String getSvgY() {
        return svgY;
    }

    public final void setSvgY(String value) {
        svgY = value;
    }

    public final String getSvgWidth() {
        return svgWidth;
    }

    public final void setSvgWidth(String value) {
        svgWidth = value;
    }

    public final String getSvgHeight() {
        return svgHeight;
    }

    public final void setSvgHeight(String value) {
        svgHeight = value;
    }

    public final String getDrawId() {
        return drawId;
    }

    public final String getLayer() {
        return layer;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final String getPresentationStyleName() {
        return presentationStyleName;
    }

    public final String getTransform() {
        return transform;
    }

    public final void setTransform(String value) {
        transform = value;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }

    /**
     * Returns the field itself, so items the caller adds or removes change what writeTo writes.
     */
    public final ItemList<ElementHolder> getChildren() {
        return children;
    }
}
