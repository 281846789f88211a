/*
 * Reads one XML element with position, size, angle, style and text-anchor attributes, keeps the
 * values in fields and writes them back out through a TransitionalUriWriter. ATTRIBUTE_INDEX turns
 * each attribute or child name into a position. The two parsing switches and the switches in
 * writeTo and addElement all branch on those positions, so they must agree. Unset values carry a
 * marker (null, NaN, 4294967295, -1 or 0), set in init, and writeTo leaves out any field that
 * still holds its marker. Parsing, the setters and addElement all fill the same fields that
 * writeTo reads.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class WriterContext extends XmlElementBase {
    private String centerX;
    private String centerY;
    /**
     * ShapeTypeEnum code for draw:kind; it defaults to KIND_FULL, and writeTo omits it while it
     * still equals that code.
     */
    private int kind;
    /**
     * NaN means no draw:start-angle was read or set; writeTo tests for NaN before writing, and
     * endAngle works the same way.
     */
    private double startAngle;
    private double endAngle;
    private String radiusX;
    private String radiusY;
    private String x;
    private String y;
    private String width;
    private String height;
    /**
     * Kept as a long so an unsigned 32-bit value fits; writeTo compares only the low 32 bits
     * against the 4294967295 marker.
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
     * Three states: -1 is unset, 1 is written as "true", and any other value is written as
     * "false".
     */
    private byte tableBackground;
    /**
     * WrapTypeEnum index for text:anchor-type; 0 is the unset value that init assigns, and writeTo
     * skips it.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String desc;
    private EventListeners eventListeners;
    /**
     * One DrawFrameElement per glue-point child, in the order read; each is written back under the
     * "draw" prefix as "glue-point".
     */
    private ItemList<DrawFrameElement> gluePoints;
    /**
     * Holds the "p" and "list" children interleaved in one list, so their relative order survives
     * a round trip; each holder's name selects the writer branch.
     */
    private ItemList<ElementHolder> elements;
    /**
     * Computed once from "full" and used both as the default in init and as the value writeTo
     * leaves unwritten, so an explicit "full" in the input is not written back.
     */
    public static final int KIND_FULL = ShapeTypeEnum.parseShapeType("full");

    /**
     * Positions 0 to 27 are attribute names and 28 to 33 are child names. Every case number in
     * this class depends on this order, so inserting a name shifts all later cases.
     */
    private static final StringIndexMap ATTRIBUTE_INDEX = new StringIndexMap("svg:cx", "svg:cy", "draw:kind", "draw:start-angle", "draw:end-angle", "svg:rx", "svg:ry", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");

    /**
     * Builds the object from the reader's current element: defaults first, then its attributes,
     * then its children in document order.
     */
    public WriterContext(XmlReader reader) {
        // Must run before parsing, or the collections would not exist yet and later defaults would
        // overwrite parsed values.
        init();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // A name outside 0 to 27, including a child name such as "title", falls to the
                // default case.
                switch (ATTRIBUTE_INDEX.indexOf(localName)) {
                    case 0: {
                        centerX = value;
                        return true;
                    }
                    case 1: {
                        centerY = value;
                        return true;
                    }
                    case 2: {
                        // Stores the parsed code, so an unrecognised kind is kept as whatever code
                        // ShapeTypeEnum returns and is written back only if it differs from
                        // KIND_FULL.
                        kind = ShapeTypeEnum.parseShapeType(value);
                        return true;
                    }
                    case 3: {
                        startAngle = parseDouble(value);
                        return true;
                    }
                    case 4: {
                        endAngle = parseDouble(value);
                        return true;
                    }
                    case 5: {
                        radiusX = value;
                        return true;
                    }
                    case 6: {
                        radiusY = value;
                        return true;
                    }
                    case 7: {
                        x = value;
                        return true;
                    }
                    case 8: {
                        y = value;
                        return true;
                    }
                    case 9: {
                        width = value;
                        return true;
                    }
                    case 10: {
                        height = value;
                        return true;
                    }
                    case 11: {
                        // Uses the same unsigned parse as anchorPageNumber, so both keep their
                        // marker comparison in writeTo.
                        zIndex = parseUnsignedLong(value);
                        return true;
                    }
                    case 12: {
                        id = value;
                        return true;
                    }
                    case 13: {
                        layer = value;
                        return true;
                    }
                    case 14: {
                        styleName = value;
                        return true;
                    }
                    case 15: {
                        classNames = value;
                        return true;
                    }
                    case 16: {
                        presentationStyleName = value;
                        return true;
                    }
                    case 17: {
                        presentationClassNames = value;
                        return true;
                    }
                    case 18: {
                        transform = value;
                        return true;
                    }
                    case 19: {
                        name = value;
                        return true;
                    }
                    case 20: {
                        endCellAddress = value;
                        return true;
                    }
                    case 21: {
                        endX = value;
                        return true;
                    }
                    case 22: {
                        endY = value;
                        return true;
                    }
                    case 23: {
                        // The byte from parseBooleanByte ends up in writeTo's three-state check,
                        // where only 1 writes "true".
                        tableBackground = parseBooleanByte(value);
                        return true;
                    }
                    case 24: {
                        // An anchor name that WrapTypeEnum maps to 0 ends up indistinguishable
                        // from an absent attribute.
                        anchorType = WrapTypeEnum.indexOf(value);
                        return true;
                    }
                    case 25: {
                        anchorPageNumber = parseUnsignedLong(value);
                        return true;
                    }
                    case 26: {
                        textStyleName = value;
                        return true;
                    }
                    case 27: {
                        captionId = value;
                        return true;
                    }
                    // Returning false reports the attribute as not handled by this class to
                    // parseAttributes.
                    default: {
                        return false;
                    }
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // The switch is keyed on reader's local name, not on childReader; cases 28 to 33
                // are the child names.
                switch (ATTRIBUTE_INDEX.indexOf(reader.getLocalName())) {
                    case 28: {
                        // Starts with the element's first text, then an empty element stops there
                        // with that text as the whole title.
                        title = reader.readText();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // 15 is the end-element node type
                        while (reader.getNodeType() != 15) {
                            // Each step appends the next node's text, so text split over several
                            // nodes joins into one string.
                            reader.advance();
                            title = StringUtil.concat(title, reader.readText());
                        }
                        break;
                    }
                    case 29: {
                        desc = reader.readText();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.advance();
                            desc = StringUtil.concat(desc, reader.readText());
                        }
                        break;
                    }
                    case 30: {
                        // A repeated event-listeners child replaces the earlier one; only the last
                        // is kept.
                        eventListeners = new EventListeners(reader);
                        break;
                    }
                    case 31: {
                        DrawFrameElement frame = new DrawFrameElement(reader);
                        gluePoints.addItem(frame);
                        break;
                    }
                    case 32: {
                        // A "p" child is wrapped with its name so writeTo can later choose the
                        // TextContainer2 branch.
                        TextContainer2 paragraph = new TextContainer2(reader);
                        elements.addItem(new ElementHolder("p", paragraph));
                        break;
                    }
                    case 33: {
                        TextList2 listElement = new TextList2(reader);
                        elements.addItem(new ElementHolder("list", listElement));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Every handled child case reaches here; only unknown names return false.
                return true;
            }
        });
    }

    /**
     * Creates an element holding only the defaults, to be filled through the setters and
     * addElement.
     */
    public WriterContext() {
        init();
    }

    private void init() {
        kind = KIND_FULL;
        startAngle = Double.NaN;
        endAngle = Double.NaN;
        // 4294967295 marks an unset unsigned value
        zIndex = 4294967295L;
        // -1 marks table-background as unset.
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        gluePoints = new ItemList<DrawFrameElement>();
        elements = new ItemList<ElementHolder>();
    }

    /**
     * Writes every attribute before any child, and children in a fixed order: title, desc,
     * event-listeners, glue points, then the p/list elements. That order holds whatever order the
     * input used.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        if (centerX != null) {
            writer.setAttribute("svg:cx", centerX);
        }
        if (centerY != null) {
            writer.setAttribute("svg:cy", centerY);
        }
        if (kind != KIND_FULL) {
            writer.setAttribute("draw:kind", ShapeTypeEnum.formatShapeType(kind));
        }
        if (!DoubleHelper.isNaN(startAngle)) {
            writer.setAttribute("draw:start-angle", ValueConverter.formatDouble(startAngle));
        }
        if (!DoubleHelper.isNaN(endAngle)) {
            writer.setAttribute("draw:end-angle", ValueConverter.formatDouble(endAngle));
        }
        if (radiusX != null) {
            writer.setAttribute("svg:rx", radiusX);
        }
        if (radiusY != null) {
            writer.setAttribute("svg:ry", radiusY);
        }
        if (x != null) {
            writer.setAttribute("svg:x", x);
        }
        if (y != null) {
            writer.setAttribute("svg:y", y);
        }
        if (width != null) {
            writer.setAttribute("svg:width", width);
        }
        if (height != null) {
            writer.setAttribute("svg:height", height);
        }
        // Example: zIndex 5 masks to 5 and is written; the marker 4294967295 masks to itself and
        // is skipped.
        if ((zIndex & 4294967295L) != 4294967295L) {
            writer.setAttribute("draw:z-index", ValueConverter.formatUnsignedLong(zIndex));
        }
        if (id != null) {
            writer.setAttribute("draw:id", id);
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
        if (name != null) {
            writer.setAttribute("draw:name", name);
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
        // A tableBackground of 0 writes "false"; 1 writes "true".
        if (tableBackground != -1) {
            writer.setAttribute("table:table-background", (tableBackground == 1) ? "true" : "false");
        }
        if (anchorType != 0) {
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(anchorType));
        }
        if ((anchorPageNumber & 4294967295L) != 4294967295L) {
            writer.setAttribute("text:anchor-page-number", ValueConverter.formatUnsignedLong(anchorPageNumber));
        }
        if (textStyleName != null) {
            writer.setAttribute("draw:text-style-name", textStyleName);
        }
        if (captionId != null) {
            writer.setAttribute("draw:caption-id", captionId);
        }
        if (title != null) {
            // title and desc go out through writeText under the "svg" prefix, so an empty but
            // non-null string is still written.
            writeText("svg", writer, "title", title, false);
        }
        if (desc != null) {
            writeText("svg", writer, "desc", desc, false);
        }
        if (eventListeners != null) {
            eventListeners.writeTo("office", writer, "event-listeners");
        }
        // The finally block disposes the iterator even when a child's writeTo throws.
        Iterator gluePointIterator = gluePoints.iterator();
        try {
            while (gluePointIterator.hasNext()) {
                DrawFrameElement drawFrameElement = (DrawFrameElement) gluePointIterator.next();
                drawFrameElement.writeTo("draw", writer, "glue-point");
            }
        } finally {
            if (TypeUtil.isInstanceOf(gluePointIterator, Disposable.class)) {
                ((Disposable) gluePointIterator).dispose();
            }
        }
        Iterator elementIterator = elements.iterator();
        try {
            while (elementIterator.hasNext()) {
                final ElementHolder elementHolder = (ElementHolder) elementIterator.next();
                // Holders with a name other than "p" or "list" match no case and are skipped
                // without output; the parser and addElement only create these two names.
                switch (ATTRIBUTE_INDEX.indexOf(elementHolder.getName())) {
                    case 32: {
                        final TextContainer2 textContainer = (TextContainer2) elementHolder.getTarget();
                        textContainer.writeTo("text", writer, elementHolder.getName());
                        break;
                    }
                    case 33: {
                        final TextList2 textList = (TextList2) elementHolder.getTarget();
                        textList.writeTo("text", writer, elementHolder.getName());
                        break;
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(elementIterator, Disposable.class)) {
                ((Disposable) elementIterator).dispose();
            }
        }
        // Called after all children, so the element closes only once its attributes and children
        // are written.
        writer.endElement();
    }

    /**
     * Appends a new empty "p" or "list" child after any existing ones and returns the stored
     * holder, so the caller can fill its target. Example: addElement("list") stores a holder named
     * "list" wrapping a new TextList2.
     */
    public final ElementHolder addElement(String name) {
        ElementHolder element;
        // Any other name, including an attribute name such as "svg:x" that maps to an index below
        // 32, reaches the default and throws InvalidStateException.
        switch (ATTRIBUTE_INDEX.indexOf(name)) {
            case 32: {
                element = new ElementHolder("p", new TextContainer2());
                break;
            }
            case 33: {
                element = new ElementHolder("list", new TextList2());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concatStrings("Wrong element: ", name));
            }
        }
        elements.addItem(element);
        return element;
    }

    public final String getX() {
        return x;
    }

    public final void setX(String value) {
        x = value;
    }

    public final String getY() {
        return y;
    }

    public final void setY(String value) {
        y = value;
    }

    public final String getWidth() {
        return width;
    }

    public final void setWidth(String value) {
        width = value;
    }

    public final String getHeight() {
        return height;
    }

    public final void setHeight(String value) {
        height = value;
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
     * Returns the field itself, not a copy, so items added or removed through it change what
     * writeTo writes.
     */
    public final ItemList<ElementHolder> getElements() {
        return elements;
    }
}
