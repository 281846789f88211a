/*
 * Holds a drawing shape element read from XML and writes it back with the same attribute and child
 * names. The reading constructor first sets sentinel defaults, then fills the fields from
 * attributes and the collections from child elements. Attributes and child names are both resolved
 * through the single attributeNames index map. writeTo leaves out every attribute whose field
 * still holds its sentinel: null strings, NaN angles, 0xFFFFFFFF unsigned values, -1 for the
 * table-background flag, 0 for the anchor type and defaultKind for the kind. Paragraph and list
 * children share one ordered list, so their interleaving survives a read and write round trip.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawingShape3 extends XmlElementBase
{
    /**
     * Starts with addRelationship and finishes with the endElement call at the end. All attribute
     * writes come before any child write: title, desc, event listeners, glue points and then the
     * text children.
     */
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        if (this.radius != null) {
            writer.setAttribute("svg:r", this.radius);
        }
        if (this.centerX != null) {
            writer.setAttribute("svg:cx", this.centerX);
        }
        if (this.centerY != null) {
            writer.setAttribute("svg:cy", this.centerY);
        }
        // The kind is written only when it differs from defaultKind. A shape whose kind was parsed
        // from "full", or never set, therefore emits no draw:kind attribute.
        if (this.kind != DrawingShape3.defaultKind) {
            writer.setAttribute("draw:kind", ShapeTypeEnum.formatShapeType(this.kind));
        }
        // NaN marks an unset angle. It must be tested with isNaN, because NaN never compares equal
        // to itself, so a != check would always pass.
        if (!DoubleHelper.isNaN(this.startAngle)) {
            writer.setAttribute("draw:start-angle", ValueConverter.formatDouble(this.startAngle));
        }
        if (!DoubleHelper.isNaN(this.endAngle)) {
            writer.setAttribute("draw:end-angle", ValueConverter.formatDouble(this.endAngle));
        }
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
        // Only the low 32 bits are compared with the sentinel 4294967295 that initDefaults stores.
        // For example, a z-index of 3 is written as "3", while the untouched default is skipped.
        if ((this.zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("draw:z-index", ValueConverter.formatUnsignedLong(this.zIndex));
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
        // The flag has three states. -1 means unset and writes nothing, 1 writes "true", and any
        // other value writes "false".
        if (this.tableBackground != -1) {
            writer.setAttribute("table:table-background", (this.tableBackground == 1) ? "true" : "false");
        }
        // Anchor type 0 is the default set in initDefaults and is treated as absent.
        if (this.anchorType != 0) {
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(this.anchorType));
        }
        if ((this.anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("text:anchor-page-number", ValueConverter.formatUnsignedLong(this.anchorPageNumber));
        }
        if (this.textStyleName != null) {
            writer.setAttribute("draw:text-style-name", this.textStyleName);
        }
        if (this.captionId != null) {
            writer.setAttribute("draw:caption-id", this.captionId);
        }
        // Title and description go out as svg-prefixed child elements holding the concatenated
        // text collected during parsing.
        if (this.title != null) {
            this.writeText("svg", writer, "title", this.title, false);
        }
        if (this.description != null) {
            this.writeText("svg", writer, "desc", this.description, false);
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }
        // Glue points are written in the order they were added. The finally block disposes the
        // iterator when it implements Disposable, even if a child write throws.
        final Iterator<DrawFrameElement> itGluePoint = this.gluePoints.iterator();
        try {
            while (itGluePoint.hasNext()) {
                final DrawFrameElement element = itGluePoint.next();
                element.writeTo("draw", writer, "glue-point");
            }
        }
        finally {
            if (TypeUtil.isAssignable(itGluePoint, Disposable.class)) {
                ((Disposable)itGluePoint).dispose();
            }
        }
        final Iterator<ElementHolder> it = this.children.iterator();
        try {
            while (it.hasNext()) {
                final ElementHolder holder = it.next();
                // Holder names are looked up in the shared map. "p" maps to 31 and "list" to 32,
                // matching the names the constructor gives its holders. A holder under any other
                // name is passed over without output.
                switch (DrawingShape3.attributeNames.indexOf(holder.getName())) {
                    case 31: {
                        final TextContainer2 container = (TextContainer2)holder.getTarget();
                        container.writeTo("text", writer, holder.getName());
                        continue;
                    }
                    case 32: {
                        final TextList2 list = (TextList2)holder.getTarget();
                        list.writeTo("text", writer, holder.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable)it).dispose();
            }
        }
        writer.endElement();
    }
    
    /**
     * Defaults are set before attributes are parsed, so absent attributes keep their sentinels.
     * Attributes are handled before children because parseAttributes and parseChildren run in that
     * order.
     */
    public DrawingShape3(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Attribute names are qualified, for example "svg:r". Only indices 0 to 26 are
                // handled here; a name at index 27 or above, or one not in the map, falls to
                // default and returns false.
                switch (DrawingShape3.attributeNames.indexOf(name)) {
                    case 0: {
                        DrawingShape3.this.radius = value;
                        return true;
                    }
                    case 1: {
                        DrawingShape3.this.centerX = value;
                        return true;
                    }
                    case 2: {
                        DrawingShape3.this.centerY = value;
                        return true;
                    }
                    case 3: {
                        // The kind is stored as an index from ShapeTypeEnum, and writeTo formats
                        // it back to its name.
                        DrawingShape3.this.kind = ShapeTypeEnum.parseShapeType(value);
                        return true;
                    }
                    case 4: {
                        // Angles are parsed to doubles and written back through
                        // ValueConverter.formatDouble.
                        DrawingShape3.this.startAngle = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 5: {
                        DrawingShape3.this.endAngle = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 6: {
                        DrawingShape3.this.x = value;
                        return true;
                    }
                    case 7: {
                        DrawingShape3.this.y = value;
                        return true;
                    }
                    case 8: {
                        DrawingShape3.this.width = value;
                        return true;
                    }
                    case 9: {
                        DrawingShape3.this.height = value;
                        return true;
                    }
                    case 10: {
                        // The z-index is kept as a long so that the full unsigned 32-bit range
                        // fits.
                        DrawingShape3.this.zIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 11: {
                        DrawingShape3.this.id = value;
                        return true;
                    }
                    case 12: {
                        DrawingShape3.this.layer = value;
                        return true;
                    }
                    case 13: {
                        DrawingShape3.this.styleName = value;
                        return true;
                    }
                    case 14: {
                        DrawingShape3.this.classNames = value;
                        return true;
                    }
                    case 15: {
                        DrawingShape3.this.presentationStyleName = value;
                        return true;
                    }
                    case 16: {
                        DrawingShape3.this.presentationClassNames = value;
                        return true;
                    }
                    case 17: {
                        DrawingShape3.this.transform = value;
                        return true;
                    }
                    case 18: {
                        DrawingShape3.this.name = value;
                        return true;
                    }
                    case 19: {
                        DrawingShape3.this.endCellAddress = value;
                        return true;
                    }
                    case 20: {
                        DrawingShape3.this.endX = value;
                        return true;
                    }
                    case 21: {
                        DrawingShape3.this.endY = value;
                        return true;
                    }
                    case 22: {
                        // Stored as a byte and later compared with -1 and 1 in writeTo.
                        DrawingShape3.this.tableBackground = XmlElementBase.parseBooleanByte(value);
                        return true;
                    }
                    case 23: {
                        // The anchor type is stored as an index into WrapTypeEnum, and writeTo
                        // maps it back with nameOf.
                        DrawingShape3.this.anchorType = WrapTypeEnum.indexOf(value);
                        return true;
                    }
                    case 24: {
                        DrawingShape3.this.anchorPageNumber = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 25: {
                        DrawingShape3.this.textStyleName = value;
                        return true;
                    }
                    case 26: {
                        DrawingShape3.this.captionId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader current) {
                // Children are matched by local name without a prefix, so "title", "desc",
                // "event-listeners", "glue-point", "p" and "list" give indices 27 to 32.
                switch (DrawingShape3.attributeNames.indexOf(reader.getLocalName())) {
                    case 27: {
                        // The first text run is read, and unless the element is empty, reading
                        // continues until node type 15. Each further run is appended with
                        // StringUtil.concat, so split text ends up joined into one string.
                        DrawingShape3.this.title = reader.readElementText();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.readNext();
                            DrawingShape3.this.title = StringUtil.concat(DrawingShape3.this.title, reader.readElementText());
                        }
                        break;
                    }
                    case 28: {
                        // Same accumulation as for the title, stored in description.
                        DrawingShape3.this.description = reader.readElementText();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.readNext();
                            DrawingShape3.this.description = StringUtil.concat(DrawingShape3.this.description, reader.readElementText());
                        }
                        break;
                    }
                    case 29: {
                        // A later event-listeners child replaces an earlier one, so the last one
                        // wins.
                        DrawingShape3.this.eventListeners = new EventListeners(reader);
                        break;
                    }
                    case 30: {
                        // Glue points are appended in document order and written back in that
                        // order.
                        final DrawFrameElement glue = new DrawFrameElement(reader);
                        DrawingShape3.this.gluePoints.addItem(glue);
                        break;
                    }
                    case 31: {
                        // Paragraphs and lists are stored under the fixed names "p" and "list".
                        // These names are what writeTo uses to pick the cast and the element name
                        // on output.
                        final TextContainer2 container = new TextContainer2(reader);
                        DrawingShape3.this.children.addItem(new ElementHolder("p", container));
                        break;
                    }
                    case 32: {
                        final TextList2 list = new TextList2(reader);
                        DrawingShape3.this.children.addItem(new ElementHolder("list", list));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Every recognised child returns true, and only unmatched names reach the false
                // branch.
                return true;
            }
        });
    }
    
    /**
     * Creates an empty shape with the same defaults, including two empty, non-null lists, so
     * writeTo can iterate them without null checks.
     */
    public DrawingShape3() {
        this.initDefaults();
    }
    
    /**
     * Sets the sentinel values that writeTo tests to decide which attributes to leave out. Both
     * constructors call it before anything else.
     */
    private void initDefaults() {
        this.kind = DrawingShape3.defaultKind;
        this.startAngle = Double.NaN;
        this.endAngle = Double.NaN;
        // 4294967295L marks an unset unsigned value
        this.zIndex = 4294967295L;
        // -1 is the "not set" state of the three-state table-background flag.
        this.tableBackground = -1;
        this.anchorType = 0;
        // Same 32-bit sentinel as the z-index, meaning no anchor page number.
        this.anchorPageNumber = 4294967295L;
        this.gluePoints = new ItemList<>();
        this.children = new ItemList<>();
    }
    
    public final String getX() {
        return this.x;
    }
    
    public final String getY() {
        return this.y;
    }
    
    public final String getWidth() {
        return this.width;
    }
    
    public final String getHeight() {
        return this.height;
    }
    
    public final String getId() {
        return this.id;
    }
    
    public final String getLayer() {
        return this.layer;
    }
    
    public final String getStyleName() {
        return this.styleName;
    }
    
    public final String getPresentationStyleName() {
        return this.presentationStyleName;
    }
    
    public final String getTransform() {
        return this.transform;
    }
    
    public final String getTextStyleName() {
        return this.textStyleName;
    }
    
    /**
     * Returns the list field itself, so items a caller adds are written by writeTo in the order
     * they were added.
     */
    public final ItemList<ElementHolder> getChildren() {
        return this.children;
    }
    
    private String radius;
    private String centerX;
    private String centerY;
    private int kind;
    private double startAngle;
    private double endAngle;
    private String x;
    private String y;
    private String width;
    private String height;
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
    private byte tableBackground;
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String description;
    private EventListeners eventListeners;
    private ItemList<DrawFrameElement> gluePoints;
    private ItemList<ElementHolder> children;
    /**
     * Computed once by parsing "full", and used both as the initial kind and as the value writeTo
     * omits.
     */
    public static final int defaultKind = ShapeTypeEnum.parseShapeType("full");
    
    /**
     * Indices 0 to 26 are attribute names and 27 to 32 are child local names, and both switches
     * and writeTo depend on these exact positions. Inserting or reordering a name shifts every
     * later case.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("svg:r", "svg:cx", "svg:cy", "draw:kind", "draw:start-angle", "draw:end-angle", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");
}
