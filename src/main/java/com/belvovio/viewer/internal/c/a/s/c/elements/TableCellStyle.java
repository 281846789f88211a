/*
 * Reads and writes a table cell's formatting as a flat set of style: and fo: attributes, an
 * optional background image element and any number of extension children. The reading constructor
 * first puts the numeric and tri-state fields at their unset markers with initFields. It then maps
 * each attribute through ATTRIBUTE_NAMES to a field and walks child nodes until the matching end
 * tag. writeTo mirrors this: it always writes vertical-align and writes every other attribute only
 * when its field differs from its unset marker. It then writes the background image and the
 * extension children in the order read, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 Cell formatting properties (style:* and fo:* attributes) with an optional background image.
 */
public class TableCellStyle extends XmlElementBase {
    /**
     * Int codes produced by the parse helpers; 0 is the unset state for the int codes, and writeTo
     * skips the attribute at 0 except for vertical-align.
     */
    private int verticalAlign;
    private int textAlignSource;
    private int direction;
    private int glyphOrientation;
    /**
     * String attributes are kept verbatim and written back only when non-null, so null is their
     * unset state.
     */
    private String shadow;
    private String backgroundColor;
    private String border;
    private String borderTop;
    private String borderBottom;
    private String borderLeft;
    private String borderRight;
    private String diagonalTlBr;
    private String diagonalTlBrWidths;
    private String diagonalBlTr;
    private String diagonalBlTrWidths;
    private String borderLineWidth;
    private String borderLineWidthTop;
    private String borderLineWidthBottom;
    private String borderLineWidthLeft;
    private String borderLineWidthRight;
    private String padding;
    private String paddingTop;
    private String paddingBottom;
    private String paddingLeft;
    private String paddingRight;
    private int wrapOption;
    /**
     * Unsigned 32-bit values held in a long; 4294967295 marks them unset (see initFields).
     */
    private long rotationAngle;
    private int rotationAlign;
    private String cellProtect;
    /**
     * Tri-state flags: -1 unset, 1 written as "true", any other value written as "false".
     */
    private byte printContent;
    private long decimalPlaces;
    private byte repeatContent;
    private byte shrinkToFit;
    /**
     * Set only from a background-image child element; null means nothing is written for it.
     */
    private ImageReference backgroundImage;
    /**
     * Every other child element is kept here as an ExtensionList3, in document order.
     */
    private ItemList<ExtensionList3> items;

    /**
     * Indexes 0-32 are matched against attribute names and 33 only against child local names; the
     * case numbers below depend on this order, so new names belong at the end.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "style:vertical-align",            // 0
            "style:text-align-source",         // 1
            "style:direction",                 // 2
            "style:glyph-orientation-vertical",// 3
            "style:shadow",                    // 4
            "fo:background-color",             // 5
            "fo:border",                       // 6
            "fo:border-top",                   // 7
            "fo:border-bottom",                // 8
            "fo:border-left",                  // 9
            "fo:border-right",                 // 10
            "style:diagonal-tl-br",            // 11
            "style:diagonal-tl-br-widths",    // 12
            "style:diagonal-bl-tr",            // 13
            "style:diagonal-bl-tr-widths",    // 14
            "style:border-line-width",         // 15
            "style:border-line-width-top",     // 16
            "style:border-line-width-bottom",   // 17
            "style:border-line-width-left",    // 18
            "style:border-line-width-right",   // 19
            "fo:padding",                      // 20
            "fo:padding-top",                  // 21
            "fo:padding-bottom",               // 22
            "fo:padding-left",                 // 23
            "fo:padding-right",                // 24
            "fo:wrap-option",                  // 25
            "style:rotation-angle",            // 26
            "style:rotation-align",            // 27
            "style:cell-protect",              // 28
            "style:print-content",             // 29
            "style:decimal-places",            // 30
            "style:repeat-content",            // 31
            "style:shrink-to-fit",             // 32
            "background-image"                 // 33
    );

    public TableCellStyle(final XmlReader reader) {
        // Markers must be in place before parsing; otherwise an absent rotation-angle would stay 0
        // and be written as 0, and an absent print-content would stay 0 and be written as "false".
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Names outside the map return false; background-image has no case here, so as an
                // attribute it is unhandled too.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        verticalAlign = TextAnchorType.parseIndex(value);
                        return true;
                    case 1:
                        textAlignSource = ValueTypeEnum.parseValueType(value);
                        return true;
                    case 2:
                        direction = DirectionValues.parse(value);
                        return true;
                    case 3:
                        glyphOrientation = AutoZeroValue.parseValue(value);
                        return true;
                    case 4:
                        shadow = value;
                        return true;
                    case 5:
                        backgroundColor = value;
                        return true;
                    case 6:
                        border = value;
                        return true;
                    case 7:
                        borderTop = value;
                        return true;
                    case 8:
                        borderBottom = value;
                        return true;
                    case 9:
                        borderLeft = value;
                        return true;
                    case 10:
                        borderRight = value;
                        return true;
                    case 11:
                        diagonalTlBr = value;
                        return true;
                    case 12:
                        diagonalTlBrWidths = value;
                        return true;
                    case 13:
                        diagonalBlTr = value;
                        return true;
                    case 14:
                        diagonalBlTrWidths = value;
                        return true;
                    case 15:
                        borderLineWidth = value;
                        return true;
                    case 16:
                        borderLineWidthTop = value;
                        return true;
                    case 17:
                        borderLineWidthBottom = value;
                        return true;
                    case 18:
                        borderLineWidthLeft = value;
                        return true;
                    case 19:
                        borderLineWidthRight = value;
                        return true;
                    case 20:
                        padding = value;
                        return true;
                    case 21:
                        paddingTop = value;
                        return true;
                    case 22:
                        paddingBottom = value;
                        return true;
                    case 23:
                        paddingLeft = value;
                        return true;
                    case 24:
                        paddingRight = value;
                        return true;
                    case 25:
                        wrapOption = TextWrapType.parse(value);
                        return true;
                    case 26:
                        rotationAngle = parseUnsignedLong(value);
                        return true;
                    case 27:
                        rotationAlign = AlignmentValues2.parse(value);
                        return true;
                    case 28:
                        cellProtect = value;
                        return true;
                    case 29:
                        printContent = parseBooleanByte(value);
                        return true;
                    case 30:
                        decimalPlaces = parseUnsignedLong(value);
                        return true;
                    case 31:
                        repeatContent = parseBooleanByte(value);
                        return true;
                    case 32:
                        shrinkToFit = parseBooleanByte(value);
                        return true;
                }

                return false;
            }
        });

        // A self-closing element has no children and no end tag to look for, so the child walk is
        // skipped.
        if (reader.isEmptyElement()) {
            return;
        }

        // The element's own local name is the stop condition: the loop ends at a node of type 15
        // carrying this name, or when the reader has nothing more to read.
        String endName = reader.getLocalName();
        // When found is true the condition tests isEof instead of calling read(), so the node
        // right after an extension child is examined rather than skipped; short-circuit evaluation
        // keeps read() from running in that case.
        boolean found = false;
        // an element already consumed by a child constructor leaves the reader on the next node
        while ((found && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), endName))) {
            // Reset on each pass so that only the node reached directly after an extension child
            // bypasses read().
            found = false;
            // Nodes of any other type are passed over and the loop reads on.
            if (reader.getNodeType() == 1) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 33:
                        // A repeated background-image replaces the earlier one; found stays false,
                        // so the next pass calls read().
                        backgroundImage = new ImageReference(reader);
                        break;
                    default:
                        // Any child not named background-image is wrapped and kept, so
                        // unrecognised content survives a read-write round trip.
                        ExtensionList3 item = new ExtensionList3(reader);
                        items.addItem(item);
                        found = true;
                        break;
                }
            }
        }
    }

    public TableCellStyle() {
        initFields();
    }

    private void initFields() {
        verticalAlign = 0;
        textAlignSource = 0;
        direction = 0;
        glyphOrientation = 0;
        wrapOption = 0;
        // 4294967295 is the largest unsigned 32-bit value and serves as the unset marker for both
        // long fields; writeTo compares their low 32 bits against it.
        rotationAngle = 4294967295L;
        rotationAlign = 0;
        // -1 marks each tri-state flag unset.
        printContent = -1;
        decimalPlaces = 4294967295L;
        repeatContent = -1;
        shrinkToFit = -1;
        // The list must exist before parsing because the child walk adds to it without a null
        // check.
        items = new ItemList<ExtensionList3>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Starts the element; all attributes are set below before the first child element is
        // written.
        writer.addRelationship(prefix, name, null);

        // Written even when the code is 0, so a default-constructed style still carries
        // vertical-align in whatever form formatName gives for 0.
        writer.setAttribute("style:vertical-align", TextAnchorType.formatName(verticalAlign));
        if (textAlignSource != 0) {
            writer.setAttribute("style:text-align-source", ValueTypeEnum.formatValueType(textAlignSource));
        }
        if (direction != 0) {
            writer.setAttribute("style:direction", DirectionValues.format(direction));
        }
        if (glyphOrientation != 0) {
            writer.setAttribute("style:glyph-orientation-vertical", AutoZeroValue.formatValue(glyphOrientation));
        }
        if (shadow != null) {
            writer.setAttribute("style:shadow", shadow);
        }
        if (backgroundColor != null) {
            writer.setAttribute("fo:background-color", backgroundColor);
        }
        if (border != null) {
            writer.setAttribute("fo:border", border);
        }
        if (borderTop != null) {
            writer.setAttribute("fo:border-top", borderTop);
        }
        if (borderBottom != null) {
            writer.setAttribute("fo:border-bottom", borderBottom);
        }
        if (borderLeft != null) {
            writer.setAttribute("fo:border-left", borderLeft);
        }
        if (borderRight != null) {
            writer.setAttribute("fo:border-right", borderRight);
        }
        if (diagonalTlBr != null) {
            writer.setAttribute("style:diagonal-tl-br", diagonalTlBr);
        }
        if (diagonalTlBrWidths != null) {
            writer.setAttribute("style:diagonal-tl-br-widths", diagonalTlBrWidths);
        }
        if (diagonalBlTr != null) {
            writer.setAttribute("style:diagonal-bl-tr", diagonalBlTr);
        }
        if (diagonalBlTrWidths != null) {
            writer.setAttribute("style:diagonal-bl-tr-widths", diagonalBlTrWidths);
        }
        if (borderLineWidth != null) {
            writer.setAttribute("style:border-line-width", borderLineWidth);
        }
        if (borderLineWidthTop != null) {
            writer.setAttribute("style:border-line-width-top", borderLineWidthTop);
        }
        if (borderLineWidthBottom != null) {
            writer.setAttribute("style:border-line-width-bottom", borderLineWidthBottom);
        }
        if (borderLineWidthLeft != null) {
            writer.setAttribute("style:border-line-width-left", borderLineWidthLeft);
        }
        if (borderLineWidthRight != null) {
            writer.setAttribute("style:border-line-width-right", borderLineWidthRight);
        }
        if (padding != null) {
            writer.setAttribute("fo:padding", padding);
        }
        if (paddingTop != null) {
            writer.setAttribute("fo:padding-top", paddingTop);
        }
        if (paddingBottom != null) {
            writer.setAttribute("fo:padding-bottom", paddingBottom);
        }
        if (paddingLeft != null) {
            writer.setAttribute("fo:padding-left", paddingLeft);
        }
        if (paddingRight != null) {
            writer.setAttribute("fo:padding-right", paddingRight);
        }
        if (wrapOption != 0) {
            writer.setAttribute("fo:wrap-option", TextWrapType.format(wrapOption));
        }
        // Only the low 32 bits are compared: a stored angle of 90 gives 90, which is not the
        // marker, and is written through formatUInt32, while a value left by initFields equals the
        // marker and is omitted.
        if ((rotationAngle & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("style:rotation-angle", ValueConverter.formatUInt32(rotationAngle));
        }
        if (rotationAlign != 0) {
            writer.setAttribute("style:rotation-align", AlignmentValues2.toName(rotationAlign));
        }
        if (cellProtect != null) {
            writer.setAttribute("style:cell-protect", cellProtect);
        }
        // For example, printContent 1 writes "true", 0 writes "false", and -1 writes nothing.
        if (printContent != -1) {
            writer.setAttribute("style:print-content", (printContent == 1 ? "true" : "false"));
        }
        if ((decimalPlaces & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("style:decimal-places", ValueConverter.formatUInt32(decimalPlaces));
        }
        if (repeatContent != -1) {
            writer.setAttribute("style:repeat-content", (repeatContent == 1 ? "true" : "false"));
        }
        if (shrinkToFit != -1) {
            writer.setAttribute("style:shrink-to-fit", (shrinkToFit == 1 ? "true" : "false"));
        }
        // The image is written as a child element under the style prefix, after every attribute.
        if (backgroundImage != null) {
            backgroundImage.writeTo("style", writer, "background-image");
        }

        // Extension children are written last, in list order, each with empty prefix and name
        // arguments.
        Iterator<ExtensionList3> iterator = items.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ExtensionList3 item = iterator.next();
                item.writeTo("", writer, "");
            }
        } finally {
            // Runs in finally so the iterator is disposed even if a child's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Closes the element opened by addRelationship.
        writer.writeEndElement();
    }

    /**
     Gets the Vertical Align.
     */
    public final int getVerticalAlign() {
        return verticalAlign;
    }

    /**
     Sets the Vertical Align.
     */
    public final void setVerticalAlign(int value) {
        verticalAlign = value;
    }

    /**
     Gets the Background Color.
     */
    public final String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     Sets the Background Color.
     */
    public final void setBackgroundColor(String value) {
        backgroundColor = value;
    }

    /**
     Gets the Border.
     */
    public final String getBorder() {
        return border;
    }

    /**
     Gets the Border Top.
     */
    public final String getBorderTop() {
        return borderTop;
    }

    /**
     Sets the Border Top.
     */
    public final void setBorderTop(String value) {
        borderTop = value;
    }

    /**
     Gets the Border Bottom.
     */
    public final String getBorderBottom() {
        return borderBottom;
    }

    /**
     Sets the Border Bottom.
     */
    public final void setBorderBottom(String value) {
        borderBottom = value;
    }

    /**
     Gets the Border Left.
     */
    public final String getBorderLeft() {
        return borderLeft;
    }

    /**
     Sets the Border Left.
     */
    public final void setBorderLeft(String value) {
        borderLeft = value;
    }

    /**
     Gets the Border Right.
     */
    public final String getBorderRight() {
        return borderRight;
    }

    /**
     Sets the Border Right.
     */
    public final void setBorderRight(String value) {
        borderRight = value;
    }

    /**
     Gets the Padding Top.
     */
    public final String getPaddingTop() {
        return paddingTop;
    }

    /**
     Sets the Padding Top.
     */
    public final void setPaddingTop(String value) {
        paddingTop = value;
    }

    /**
     Gets the Padding Bottom.
     */
    public final String getPaddingBottom() {
        return paddingBottom;
    }

    /**
     Sets the Padding Bottom.
     */
    public final void setPaddingBottom(String value) {
        paddingBottom = value;
    }

    /**
     Gets the Padding Left.
     */
    public final String getPaddingLeft() {
        return paddingLeft;
    }

    /**
     Sets the Padding Left.
     */
    public final void setPaddingLeft(String value) {
        paddingLeft = value;
    }

    /**
     Gets the Padding Right.
     */
    public final String getPaddingRight() {
        return paddingRight;
    }

    /**
     Sets the Padding Right.
     */
    public final void setPaddingRight(String value) {
        paddingRight = value;
    }

    /**
     Gets the Background Image.
     */
    public final ImageReference getBackgroundImage() {
        // Returns the held ImageReference itself, so changes made through it appear in the next
        // writeTo.
        return backgroundImage;
    }
}
