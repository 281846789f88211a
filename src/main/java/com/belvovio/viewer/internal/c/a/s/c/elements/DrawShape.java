/*
 * Holds a drawing-shape element that is read from XML and written back. Most of its attributes are
 * kept as raw strings, and a few are kept as numbers, a flag byte or an enum code. It also holds
 * title and desc text, event listeners, glue points, and an ordered mix of paragraph and list
 * children. One shared name table drives three steps: attribute dispatch (entries 0–23), child
 * dispatch (24–29) and the child switch in writeTo. The numeric and flag fields start at sentinel
 * values meaning absent, and writeTo leaves out any attribute still at its sentinel or null before
 * writing the children in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DrawShape extends XmlElementBase
{
    private String drawCaptionPointX;
    private String drawCaptionPointY;
    private String cornerRadius;

    private String svgX;
    private String svgY;
    private String svgWidth;
    private String svgHeight;

    /**
     * Holds an unsigned 32-bit value in a long, and 4294967295 means the attribute was not given.
     */
    private long zIndex;

    private String drawId;
    private String drawLayer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;
    private String drawName;
    private String endCellAddress;
    private String endX;
    private String endY;
    /**
     * -1 means not given; writeTo writes "true" for 1 and "false" for any other value.
     */
    private byte tableBackground;
    /**
     * An AnchorTypeEnum code, where 0 means not given and is never written.
     */
    private int anchorType;
    /**
     * Uses the same unsigned 32-bit convention and 4294967295 not-given sentinel as zIndex.
     */
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;

    private String title; // <title>
    private String desc; // <desc>
    private EventListeners eventListeners;
    /**
     * Glue points are appended in document order and written back as draw:glue-point in that
     * order.
     */
    private ItemList<DrawFrameElement> gluePoints;

    /**
     * Paragraphs and lists share one list so their interleaving survives a read and write; each
     * entry keeps its element name so writeTo can tell the types apart.
     */
    private ItemList<ElementHolder> children; // p and list

    /**
     * The indexes here are the case labels in both handlers and in writeTo's child switch, so the
     * order of the entries must not change without updating all three.
     */
    private static final StringIndexMap drawNames  = new StringIndexMap(
        "draw:caption-point-x",
        "draw:caption-point-y",
        "draw:corner-radius",
        "svg:x",
        "svg:y",
        "svg:width",
        "svg:height",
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
        "list");

    public DrawShape(final XmlReader reader) {
        // Defaults are set before parsing so that attributes absent from the input keep their
        // not-given sentinels, and so the lists exist when children are added.
        this.initDefaults();

        // Any name without a case here, including the child names at 24–29, falls through to
        // return false and is reported as not handled.
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (DrawShape.drawNames.indexOf(name)) {
                    case 0:
                        DrawShape.this.drawCaptionPointX = value;
                        return true;
                    case 1:
                        DrawShape.this.drawCaptionPointY = value;
                        return true;
                    case 2:
                        DrawShape.this.cornerRadius = value;
                        return true;
                    case 3:
                        DrawShape.this.svgX = value;
                        return true;
                    case 4:
                        DrawShape.this.svgY = value;
                        return true;
                    case 5:
                        DrawShape.this.svgWidth = value;
                        return true;
                    case 6:
                        DrawShape.this.svgHeight = value;
                        return true;
                    case 7:
                        // Only z-index and anchor-page-number are converted to numbers, and the
                        // other geometry and name attributes are stored verbatim.
                        DrawShape.this.zIndex = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 8:
                        DrawShape.this.drawId = value;
                        return true;
                    case 9:
                        DrawShape.this.drawLayer = value;
                        return true;
                    case 10:
                        DrawShape.this.styleName = value;
                        return true;
                    case 11:
                        DrawShape.this.classNames = value;
                        return true;
                    case 12:
                        DrawShape.this.presentationStyleName = value;
                        return true;
                    case 13:
                        DrawShape.this.presentationClassNames = value;
                        return true;
                    case 14:
                        DrawShape.this.transform = value;
                        return true;
                    case 15:
                        DrawShape.this.drawName = value;
                        return true;
                    case 16:
                        DrawShape.this.endCellAddress = value;
                        return true;
                    case 17:
                        DrawShape.this.endX = value;
                        return true;
                    case 18:
                        DrawShape.this.endY = value;
                        return true;
                    case 19:
                        // The byte stored here is later compared with 1 in writeTo, so only a
                        // value that parseBooleanByte maps to 1 is written back as "true".
                        DrawShape.this.tableBackground = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 20:
                        DrawShape.this.anchorType = AnchorTypeEnum.fromString(value);
                        return true;
                    case 21:
                        DrawShape.this.anchorPageNumber = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 22:
                        DrawShape.this.textStyleName = value;
                        return true;
                    case 23:
                        DrawShape.this.captionId = value;
                        return true;
                }
                return false;
            }
        });

        // The child handler uses the same table, so only names at indexes 24–29 are consumed and
        // anything else returns false.
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (DrawShape.drawNames.indexOf(reader.getLocalName())) {
                    case 24: {
                        // The title starts with the first string read; for an empty element that
                        // is the whole value.
                        DrawShape.this.title = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // 15 is the end element node type
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            DrawShape.this.title = StringUtil.concat(DrawShape.this.title, reader.readString());
                        }
                        break;
                    }
                    case 25: {
                        // The description is gathered with the same read-and-concatenate steps as
                        // the title.
                        DrawShape.this.desc = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            DrawShape.this.desc = StringUtil.concat(DrawShape.this.desc, reader.readString());
                        }
                        break;
                    }
                    case 26: {
                        DrawShape.this.eventListeners = new EventListeners(reader);
                        break;
                    }
                    case 27: {
                        DrawFrameElement item = new DrawFrameElement(reader);
                        DrawShape.this.gluePoints.addItem(item);
                        break;
                    }
                    case 28: {
                        TextContainer2 p = new TextContainer2(reader);
                        // The element name is stored with the object because writeTo looks it up
                        // in drawNames to choose the cast.
                        DrawShape.this.children.addItem(new ElementHolder("p", p));
                        break;
                    }
                    case 29: {
                        TextList2 list = new TextList2(reader);
                        DrawShape.this.children.addItem(new ElementHolder("list", list));
                        break;
                    }
                    default: return false;
                }
                return true;
            }
        });
    }

    /**
     * Used when building a shape in code; all attributes start unset, so writeTo emits only what
     * is assigned later.
     */
    public DrawShape() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.zIndex = 4294967295L;
        // The cast keeps the low byte, so this stores -1, the flag's not-given value.
        this.tableBackground = (byte)0xffffffff;
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;

        this.gluePoints = new ItemList<DrawFrameElement>();
        this.children = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String defaultPrefix, final TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(defaultPrefix, elementName, null);

        if (this.drawCaptionPointX != null) {
            writer.setAttribute("draw:caption-point-x", this.drawCaptionPointX);
        }

        if (this.drawCaptionPointY != null) {
            writer.setAttribute("draw:caption-point-y", this.drawCaptionPointY);
        }

        if (this.cornerRadius != null) {
            writer.setAttribute("draw:corner-radius", this.cornerRadius);
        }

        if (this.svgX != null) {
            writer.setAttribute("svg:x", this.svgX);
        }

        if (this.svgY != null) {
            writer.setAttribute("svg:y", this.svgY);
        }

        if (this.svgWidth != null) {
            writer.setAttribute("svg:width", this.svgWidth);
        }

        if (this.svgHeight != null) {
            writer.setAttribute("svg:height", this.svgHeight);
        }

        // Only the low 32 bits are compared, so the default 4294967295 is skipped, while a z-index
        // of 3 is written as "3".
        if ((this.zIndex & 4294967295L) != 4294967295L) {
            writer.setAttribute("draw:z-index", ValueConverter.toUnsignedString(this.zIndex));
        }

        if (this.drawId != null) {
            writer.setAttribute("draw:id", this.drawId);
        }

        if (this.drawLayer != null) {
            writer.setAttribute("draw:layer", this.drawLayer);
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

        if (this.drawName != null) {
            writer.setAttribute("draw:name", this.drawName);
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

        // For example, a parsed value of 1 writes "true", 0 writes "false", and the -1 default
        // writes nothing.
        if (this.tableBackground != (byte)0xffffffff) {
            writer.setAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
        }

        // toName turns the stored enum code back into its attribute text.
        if (this.anchorType != 0) {
            writer.setAttribute("text:anchor-type", AnchorTypeEnum.toName(this.anchorType));
        }

        // anchorPageNumber follows the same masked sentinel test as z-index.
        if ((this.anchorPageNumber & 4294967295L) != 4294967295L) {
            writer.setAttribute("text:anchor-page-number", ValueConverter.toUnsignedString(this.anchorPageNumber));
        }

        if (this.textStyleName != null) {
            writer.setAttribute("draw:text-style-name", this.textStyleName);
        }

        if (this.captionId != null) {
            writer.setAttribute("draw:caption-id", this.captionId);
        }

        if (this.title != null) {
            // title and desc are written as text elements under the svg prefix, after all
            // attributes have been set.
            this.writeText("svg", writer, "title", this.title, false);
        }

        if (this.desc != null) {
            this.writeText("svg", writer, "desc", this.desc, false);
        }

        if (this.eventListeners != null) {
            // Event listeners are written under the office prefix, and glue points and text
            // children follow under draw and text.
            this.eventListeners.writeTo("office", writer, "event-listeners");
        }

        // Glue points are written in list order, and the iterator is disposed in finally if it
        // implements Disposable.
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

        Iterator childIterator = this.children.getIterator();
        try {
            while (childIterator.hasNext()) {
                ElementHolder item = (ElementHolder) childIterator.next();
                // The stored name picks the cast: index 28 writes a paragraph and 29 writes a
                // list, while an entry whose name maps elsewhere matches no case and writes
                // nothing.
                switch (DrawShape.drawNames.indexOf(item.getName())) {
                    case 28:
                        TextContainer2 p = (TextContainer2)item.getTarget();
                        p.writeTo("text", writer, item.getName());
                        break;
                    case 29:
                        TextList2 list = (TextList2)item.getTarget();
                        list.writeTo("text", writer, item.getName());
                        break;
                }
            }
        } finally {
            // The child iterator gets the same disposal as the glue-point iterator, even if a
            // child's writeTo throws.
            if (TypeUtil.isInstanceOf(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }

        // This closes the element opened by addRelationship, after every attribute and child has
        // been written.
        writer.writeEndElement();
    }

}
