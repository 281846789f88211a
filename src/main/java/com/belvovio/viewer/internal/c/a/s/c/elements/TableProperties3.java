/*
 * Reads a table's formatting properties from an element's attributes and its child elements, and
 * writes them back in a fixed layout. Both constructors run initFields first, so that unset values
 * hold their markers and the extension list exists. The XML constructor maps each known attribute
 * to a field. Plain text values are kept as written, enumerations pass through a parser helper,
 * and true/false flags become bytes. A hand-written read loop then collects a background image and
 * any other child elements. writeTo opens the element, writes only the attributes that are set
 * (width and rel-width are always passed), then the children, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Contains table properties.
 */
public class TableProperties3 extends XmlElementBase {

    /**
     * Width and relative width are kept as raw attribute text; writeTo passes them on without a
     * null check, unlike every other attribute.
     */
    private String width;
    private String relWidth;
    /**
     * The int-coded enumerations (align, both breaks, keepWithNext, borderModel, writingMode) use
     * 0 to mean "not set", so writeTo skips them at 0; a parser result of 0 is therefore never
     * written back.
     */
    private int align;
    private String marginLeft;
    private String marginRight;
    private String marginTop;
    private String marginBottom;
    private String margin;
    private String pageNumber;
    private int breakBefore;
    private int breakAfter;
    private String backgroundColor;
    private String shadow;
    private int keepWithNext;
    /**
     * Byte flags use -1 to mean "absent"; writeTo prints "true" for 1 and "false" for any other
     * value.
     */
    private byte mayBreakBetweenRows;
    private int borderModel;
    private int writingMode;
    private byte display;
    private ImageReference backgroundImage;
    /**
     * Extension children in document order; initFields creates the list, so it is not null after
     * either constructor.
     */
    private ItemList<ExtensionList3> items;

    /**
     * One map serves both parsing steps: indices 0-17 are attribute names used by the attribute
     * handler, and 18 is the child element name used by the read loop, so entry order must match
     * the case numbers in both switches.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "style:width",
            "style:rel-width",
            "table:align",
            "fo:margin-left",
            "fo:margin-right",
            "fo:margin-top",
            "fo:margin-bottom",
            "fo:margin",
            "style:page-number",
            "fo:break-before",
            "fo:break-after",
            "fo:background-color",
            "style:shadow",
            "fo:keep-with-next",
            "style:may-break-between-rows",
            "table:border-model",
            "style:writing-mode",
            "table:display",
            "background-image"
    );

    /**
     * Initializes a new instance of the {@link TableProperties3} class from XML.
     *
     * @param reader The XML reader.
     */
    public TableProperties3(final XmlReader reader) {
        // Runs before parsing so that attributes missing from the input keep their markers and the
        // read loop below can add to items.
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String namespaceUri, String localName) {
                // The handler's first argument is the qualified attribute name looked up in the
                // map and its second is the value; names with no case here, including
                // background-image at 18, return false and are reported as unhandled.
                switch (attributeNames.indexOf(namespaceUri)) {
                    case 0:
                        width = localName;
                        return true;
                    case 1:
                        relWidth = localName;
                        return true;
                    case 2:
                        align = AlignmentEnum2.parseAlignment(localName);
                        return true;
                    case 3:
                        marginLeft = localName;
                        return true;
                    case 4:
                        marginRight = localName;
                        return true;
                    case 5:
                        marginTop = localName;
                        return true;
                    case 6:
                        marginBottom = localName;
                        return true;
                    case 7:
                        margin = localName;
                        return true;
                    case 8:
                        pageNumber = localName;
                        return true;
                    case 9:
                        // Each enumerated attribute is read with the helper whose counterpart
                        // writeTo uses to format it, so a value survives a round trip only as far
                        // as that pair maps it.
                        breakBefore = BreakTypeMapper.indexOfBreakType(localName);
                        return true;
                    case 10:
                        breakAfter = SectionBreakType.indexOf(localName);
                        return true;
                    case 11:
                        backgroundColor = localName;
                        return true;
                    case 12:
                        shadow = localName;
                        return true;
                    case 13:
                        keepWithNext = BreakModeMap.parseBreakMode(localName);
                        return true;
                    case 14:
                        mayBreakBetweenRows = XmlElementBase.parseBooleanByte(localName);
                        return true;
                    case 15:
                        borderModel = CollapseStyle.parseValue(localName);
                        return true;
                    case 16:
                        writingMode = TextDirection4.indexOf(localName);
                        return true;
                    case 17:
                        display = XmlElementBase.parseBooleanByte(localName);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no children and no end tag, so returning here keeps the loop
        // from reading nodes past this element.
        if (reader.isEmptyElement()) return;

        // The name is saved because the reader's current local name changes as it moves through
        // children; the loop stops at a type-15 node carrying this name.
        String elementName = reader.getLocalName();
        boolean hasNodes = false;

        // Reads child nodes until the end tag of this element; when a child constructor
        // has already moved the reader on, no extra read is done.
        while ((hasNodes && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), elementName))) {
            // hasNodes is true only right after an ExtensionList3 was built; the next pass then
            // skips reader.read() (unless at EOF) and examines the node that constructor left
            // current, while after an ImageReference a read follows.
            hasNodes = false;

            // Only type-1 nodes are dispatched; any other node is passed over by the next read.
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    // Example: a child named background-image gives index 18 and an
                    // ImageReference; a second such child replaces the first.
                    case 18:
                        backgroundImage = new ImageReference(reader);
                        break;
                    // Every other child element, whatever its name, is read as an ExtensionList3
                    // and appended, so unrecognised elements are kept in order instead of dropped.
                    default:
                        ExtensionList3 extension = new ExtensionList3(reader);
                        items.addItem(extension);
                        hasNodes = true;
                        break;
                }
            }
        }
    }

    /**
     * Initializes a new instance of the {@link TableProperties3} class.
     */
    public TableProperties3() {
        initFields();
    }


    /**
     * Sets the "not set" markers that writeTo tests: 0 for int enumerations, -1 for byte flags.
     */
    private void initFields() {
        align = 0;
        breakBefore = 0;
        breakAfter = 0;
        keepWithNext = 0;
        mayBreakBetweenRows = -1;
        borderModel = 0;
        writingMode = 0;
        display = -1;
        items = new ItemList<>();
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, final TransitionalUriWriter uriWriter, final String elemName) {
        uriWriter.addRelationship(prefix, elemName, null);
        // Attributes are set after the element is opened and before any child is written.
        uriWriter.setAttribute("style:width", width);
        uriWriter.setAttribute("style:rel-width", relWidth);

        if (align != 0) {
            uriWriter.setAttribute("table:align", AlignmentEnum2.formatAlignment(align));
        }

        if (marginLeft != null) {
            uriWriter.setAttribute("fo:margin-left", marginLeft);
        }

        if (marginRight != null) {
            uriWriter.setAttribute("fo:margin-right", marginRight);
        }

        if (marginTop != null) {
            uriWriter.setAttribute("fo:margin-top", marginTop);
        }

        if (marginBottom != null) {
            uriWriter.setAttribute("fo:margin-bottom", marginBottom);
        }

        if (margin != null) {
            uriWriter.setAttribute("fo:margin", margin);
        }

        if (pageNumber != null) {
            uriWriter.setAttribute("style:page-number", pageNumber);
        }

        if (breakBefore != 0) {
            uriWriter.setAttribute("fo:break-before", BreakTypeMapper.toBreakTypeName(breakBefore));
        }

        if (breakAfter != 0) {
            uriWriter.setAttribute("fo:break-after", SectionBreakType.nameOf(breakAfter));
        }

        if (backgroundColor != null) {
            uriWriter.setAttribute("fo:background-color", backgroundColor);
        }

        if (shadow != null) {
            uriWriter.setAttribute("style:shadow", shadow);
        }

        if (keepWithNext != 0) {
            uriWriter.setAttribute("fo:keep-with-next", BreakModeMap.formatBreakMode(keepWithNext));
        }

        // Example: 1 writes "true", 0 writes "false", -1 writes nothing.
        if (mayBreakBetweenRows != -1) {
            uriWriter.setAttribute("style:may-break-between-rows", mayBreakBetweenRows == 1 ? "true" : "false");
        }

        if (borderModel != 0) {
            uriWriter.setAttribute("table:border-model", CollapseStyle.toXmlValue(borderModel));
        }

        if (writingMode != 0) {
            uriWriter.setAttribute("style:writing-mode", TextDirection4.nameOf(writingMode));
        }

        if (display != -1) {
            uriWriter.setAttribute("table:display", display == 1 ? "true" : "false");
        }

        // Children follow the attributes: the background image under prefix "style", then each
        // extension in stored order with empty prefix and name, leaving naming to ExtensionList3.
        if (backgroundImage != null)
            backgroundImage.writeTo("style", uriWriter, "background-image");

        Iterator<ExtensionList3> itemsIterator = items.getIterator();
        try {
            while (itemsIterator.hasNext()) {
                itemsIterator.next().writeTo("", uriWriter, "");
            }
        } finally {
            // Runs in finally, so an iterator that implements Disposable is disposed even if
            // writing an extension throws.
            if (TypeUtil.isAssignable(itemsIterator, Disposable.class)) {
                ((Disposable) itemsIterator).dispose();
            }
        }

        // Closes the element
        uriWriter.endElement();
    }
}
