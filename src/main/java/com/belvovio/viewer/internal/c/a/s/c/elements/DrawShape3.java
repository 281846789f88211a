/*
 * Reads and writes a drawing shape element with twenty-four known attributes, three text children
 * and an ordered list of p and list children. Both constructors call initDefaults first, which
 * stores sentinel values meaning "absent". The reading constructor then fills fields through the
 * attribute and child handlers, and writeTo emits only the fields that differ from their sentinel.
 * Attributes go out in elementNames order, then the creator, date and date-string texts, then the
 * p and list children in the order they were read.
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

public class DrawShape3 extends XmlElementBase {
    /**
     * -1 means the attribute was absent. Otherwise the field holds the byte from parseBooleanByte,
     * which is written back as "true" only when it equals 1.
     */
    private byte display;
    private String captionPointX;
    private String captionPointY;
    private String cornerRadius;
    private String x;
    private String y;
    private String width;
    private String height;
    /**
     * 4294967295L marks an absent z-index. writeTo compares only the low 32 bits against it.
     */
    private long zIndex;
    private String drawId;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;
    private String drawName;
    private String endCellAddress;
    private String endX;
    private String endY;
    private byte tableBackground;
    /**
     * 0 marks an absent anchor type. Other values are indices from WrapTypeEnum and are written
     * back through WrapTypeEnum.nameOf.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String creator;
    private String date;
    private String dateString;
    /**
     * Keeps p and list children in reading order, each tagged with its element name so writeTo can
     * pick the right cast and tag.
     */
    private ItemList<ElementHolder> children;

    /**
     * One table serves both handlers: indices 0 to 23 are prefixed attribute names, and 24 to 28
     * are child local names. The attribute handler returns false for 24 and above, and the child
     * handler returns false below 24, so a name from the other range is never taken. The child
     * switch in writeTo also relies on 27 and 28.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "office:display",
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
            "creator",
            "date",
            "date-string",
            "p",
            "list");


    /**
     * initDefaults must run before parsing so that absent attributes keep their sentinels and
     * children exists before the child handler adds to it.
     */
    public DrawShape3(XmlReader reader) {
        initDefaults();

        // Returning true claims an attribute; returning false hands it back to parseAttributes
        // unhandled.
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (elementNames.indexOf(name)) {
                    case 0: {
                        display = parseBooleanByte(value);
                        return true;

                    }
                    case 1: {
                        captionPointX = value;
                        return true;
                    }
                    case 2: {
                        captionPointY = value;
                        return true;
                    }
                    case 3: {
                        cornerRadius = value;
                        return true;
                    }
                    case 4: {
                        x = value;
                        return true;
                    }
                    case 5: {
                        y = value;
                        return true;
                    }
                    case 6: {
                        width = value;
                        return true;
                    }
                    case 7: {
                        height = value;
                        return true;
                    }
                    case 8: {
                        // A value such as "3" is stored as 3. writeTo emits it again because 3
                        // masked with 0xffffffffL differs from the sentinel.
                        zIndex = parseUnsignedLong(value);
                        return true;

                    }
                    case 9: {
                        drawId = value;
                        return true;
                    }
                    case 10: {
                        layer = value;
                        return true;
                    }
                    case 11: {
                        styleName = value;
                        return true;
                    }
                    case 12: {
                        classNames = value;
                        return true;
                    }
                    case 13: {
                        presentationStyleName = value;
                        return true;
                    }
                    case 14: {
                        presentationClassNames = value;
                        return true;
                    }
                    case 15: {
                        transform = value;
                        return true;
                    }
                    case 16: {
                        drawName = value;
                        return true;
                    }
                    case 17: {
                        endCellAddress = value;
                        return true;
                    }
                    case 18: {
                        endX = value;
                        return true;
                    }
                    case 19: {
                        endY = value;
                        return true;
                    }
                    case 20: {
                        tableBackground = parseBooleanByte(value);
                        return true;
                    }
                    case 21: {
                        // The index is stored as is. If WrapTypeEnum yields 0 for this text, the
                        // attribute is treated as absent and dropped on write.
                        anchorType = WrapTypeEnum.indexOf(value);
                        return true;
                    }
                    case 22: {
                        anchorPageNumber = parseUnsignedLong(value);
                        return true;
                    }
                    case 23: {
                        textStyleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        // Children are dispatched by local name only. Text children overwrite their field if
        // repeated, while p and list children accumulate. Returning false leaves the child to
        // parseChildren.
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 24: {
                        // Starts with the text readString returns. Unless the element is empty, it
                        // keeps reading and appends each readString result until a node of type 15
                        // is reached, so text split across several nodes ends up in one string.
                        creator = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            creator = StringUtil.concat(creator, reader.readString());
                        }
                        break;
                    }
                    case 25: {
                        // Read the same way as creator.
                        date = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            date = StringUtil.concat(date, reader.readString());
                        }
                        break;
                    }
                    case 26: {
                        // Read the same way as creator.
                        dateString = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            dateString = StringUtil.concat(dateString, reader.readString());
                        }
                        break;
                    }
                    case 27: {
                        // Built from the reader positioned on the p start tag. Wrapping it with
                        // its name preserves how p and list children are interleaved, which
                        // writeTo reproduces.
                        TextContainer2 child = new TextContainer2(reader);
                        children.addItem(new ElementHolder(
                                "p", child));
                        break;
                    }
                    case 28: {
                        TextList2 child = new TextList2(reader);
                        children.addItem(new ElementHolder(
                                "list", child));
                        break;
                    }
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    public DrawShape3() {
        initDefaults();
    }

    /**
     * Sets the sentinels writeTo uses to decide what to omit: -1 for the two boolean bytes,
     * 4294967295L for the two unsigned numbers and 0 for the anchor type. The remaining fields
     * stay null, which also means omitted.
     */
    private void initDefaults() {
        display = -1;
        zIndex = 4294967295L;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        children = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // All attributes are set right after addRelationship and before any child output.
        writer.addRelationship(prefix, name, null);

        // display
        if (display != -1) {
            // A display of 1 writes "true"; any other value except the -1 sentinel writes "false".
            writer.setAttribute("office:display", display == 1 ? "true" : "false");
        }
        // captionPointX
        if (captionPointX != null) {
            writer.setAttribute("draw:caption-point-x", captionPointX);
        }
        // captionPointY
        if (captionPointY != null) {
            writer.setAttribute("draw:caption-point-y", captionPointY);
        }
        // cornerRadius
        if (cornerRadius != null) {
            writer.setAttribute("draw:corner-radius", cornerRadius);
        }
        // x
        if (x != null) {
            writer.setAttribute("svg:x", x);
        }
        // y
        if (y != null) {
            writer.setAttribute("svg:y", y);
        }
        // width
        if (width != null) {
            writer.setAttribute("svg:width", width);
        }
        // height
        if (height != null) {
            writer.setAttribute("svg:height", height);
        }
        // zIndex
        if ((zIndex & 0xffffffffL) != 4294967295L) {
            // Only the low 32 bits are tested, so a stored value whose low 32 bits are all ones is
            // omitted just like an absent one.
            writer.setAttribute("draw:z-index", ValueConverter.formatLong(zIndex));
        }
        // drawId
        if (drawId != null) {
            writer.setAttribute("draw:id", drawId);
        }
        // layer
        if (layer != null) {
            writer.setAttribute("draw:layer", layer);
        }
        // styleName
        if (styleName != null) {
            writer.setAttribute("draw:style-name", styleName);
        }
        // classNames
        if (classNames != null) {
            writer.setAttribute("draw:class-names", classNames);
        }
        // presentationStyleName
        if (presentationStyleName != null) {
            writer.setAttribute("presentation:style-name", presentationStyleName);
        }
        // presentationClassNames
        if (presentationClassNames != null) {
            writer.setAttribute("presentation:class-names", presentationClassNames);
        }
        // transform
        if (transform != null) {
            writer.setAttribute("draw:transform", transform);
        }
        // drawName
        if (drawName != null) {
            writer.setAttribute("draw:name", drawName);
        }
        // endCellAddress
        if (endCellAddress != null) {
            writer.setAttribute("table:end-cell-address", endCellAddress);
        }
        // endX
        if (endX != null) {
            writer.setAttribute("table:end-x", endX);
        }
        // endY
        if (endY != null) {
            writer.setAttribute("table:end-y", endY);
        }
        // tableBackground
        if (tableBackground != -1) {
            writer.setAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }
        // anchorType
        if (anchorType != 0) {
            writer.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(anchorType));
        }
        // anchorPageNumber
        if ((anchorPageNumber & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("text:anchor-page-number", ValueConverter.formatLong(anchorPageNumber));
        }
        // textStyleName
        if (textStyleName != null) {
            writer.setAttribute("draw:text-style-name", textStyleName);
        }


        // creator
        if (creator != null) {
            // The text children carry their own prefixes, dc for creator and date and meta for
            // date-string, whatever prefix was passed in.
            writeText("dc", writer, "creator", creator, false);
        }
        // date
        if (date != null) {
            writeText("dc", writer, "date", date, false);
        }
        // dateString
        if (dateString != null) {
            writeText("meta", writer, "date-string", dateString, false);
        }

        // Walks children in insertion order. Each holder's name picks both the cast and the
        // element written under the text prefix; a name other than those at 27 and 28 writes
        // nothing.
        Iterator iterator = children.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder nextObj = (ElementHolder) iterator.next();

                switch (elementNames.indexOf(nextObj.getName())) {
                    case 27: {
                        ((TextContainer2) nextObj.getTarget()).writeTo("text", writer, nextObj.getName());
                        break;
                    }
                    case 28: {
                        ((TextList2) nextObj.getTarget()).writeTo("text", writer, nextObj.getName());
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, so an exception
            // from a child's writeTo still releases it.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Closes the element after all attributes and children have been written.
        writer.endElement();
    }
}
