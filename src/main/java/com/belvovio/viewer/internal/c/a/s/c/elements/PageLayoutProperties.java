/*
 * Holds page layout settings read from an XML element: a long list of fo: and style: attributes,
 * kept mostly as raw strings and otherwise as int codes, tri-state bytes or unsigned counts, plus
 * child elements in order. The reading constructor fills attributes through parseAttributes, then
 * walks the child nodes itself, wrapping background-image, columns and footnote-sep children in
 * ElementHolder and turning any other element into an ExtensionList3. writeTo reverses this,
 * emitting only attributes that differ from their unset value, then the held children, then the
 * extensions. resetDefaults must run before parsing so the unset markers and both lists exist.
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
 * String fields use null to mean absent; their text is neither checked nor converted, so it is
 * written back exactly as it was read.
 */
public class PageLayoutProperties extends ElementBase {
    private String pageWidth;
    private String pageHeight;
    private String numFormat;
    /**
     * Tri-state: -1 when the attribute is absent, otherwise whatever parseBooleanByte returns;
     * writeTo emits "true" only for 1 and "false" for any other value.
     */
    private byte numLetterSync;
    private String numPrefix;
    private String numSuffix;
    private String paperTrayName;
    /**
     * Code from OrientationCodes.parseCode; 0 is the unset value, which writeTo skips.
     */
    private int printOrientation;
    private String marginLeft;
    private String marginRight;
    private String marginTop;
    private String marginBottom;
    private String margin;
    private String border;
    private String borderTop;
    private String borderBottom;
    private String borderLeft;
    private String borderRight;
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
    private String shadow;
    private String backgroundColor;
    private String registerTruthRefStyleName;
    private String print;
    /**
     * Code from TextDirection2.parseDirection; 0 means unset and is not written.
     */
    private int printPageOrder;
    private String firstPageNumber;
    private String scaleTo;
    /**
     * Unsigned 32-bit count held in a long; 4294967295, the largest 32-bit unsigned value, marks
     * it as unset.
     */
    private long scaleToPages;
    private int tableCentering;
    private String footnoteMaxHeight;
    private int writingMode;
    private int layoutGridMode;
    private String layoutGridBaseHeight;
    private String layoutGridRubyHeight;
    /**
     * Follows the same unsigned scheme as scaleToPages, with 4294967295 meaning unset.
     */
    private long layoutGridLines;
    private String layoutGridColor;
    /**
     * This and the next two fields are tri-states like numLetterSync, with -1 meaning absent.
     */
    private byte layoutGridRubyBelow;
    private byte layoutGridPrint;
    private byte layoutGridDisplay;
    /**
     * Children named background-image, columns or footnote-sep, in document order; each holder's
     * name selects the cast used in writeTo.
     */
    private ItemList<ElementHolder> backgroundItems;
    /**
     * Child elements whose local names are not at positions 47 to 49, kept in document order and
     * written after every entry of backgroundItems.
     */
    private ItemList<ExtensionList3> childElements;
    /**
     * Positions 0 to 46 are prefixed attribute names and 47 to 49 are child local names without a
     * prefix; the switches in the constructor and in writeTo use these positions, so inserting a
     * name shifts every later case.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("fo:page-width", "fo:page-height", "style:num-format", "style:num-letter-sync", "style:num-prefix", "style:num-suffix", "style:paper-tray-name", "style:print-orientation", "fo:margin-left", "fo:margin-right", "fo:margin-top", "fo:margin-bottom", "fo:margin", "fo:border", "fo:border-top", "fo:border-bottom", "fo:border-left", "fo:border-right", "style:border-line-width", "style:border-line-width-top", "style:border-line-width-bottom", "style:border-line-width-left", "style:border-line-width-right", "fo:padding", "fo:padding-top", "fo:padding-bottom", "fo:padding-left", "fo:padding-right", "style:shadow", "fo:background-color", "style:register-truth-ref-style-name", "style:print", "style:print-page-order", "style:first-page-number", "style:scale-to", "style:scale-to-pages", "style:table-centering", "style:footnote-max-height", "style:writing-mode", "style:layout-grid-mode", "style:layout-grid-base-height", "style:layout-grid-ruby-height", "style:layout-grid-lines", "style:layout-grid-color", "style:layout-grid-ruby-below", "style:layout-grid-print", "style:layout-grid-display", "background-image", "columns", "footnote-sep");

    /**
     * Runs resetDefaults first so absent attributes keep their unset markers, then reads
     * attributes, then reads child nodes until the closing node of this element.
     */
    public PageLayoutProperties(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Each recognised name stores the raw value or its parsed code and returns true; a
                // name not in the map, or at positions 47 to 49, falls through to return false.
                switch (PageLayoutProperties.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        PageLayoutProperties.this.pageWidth = value;
                        return true;
                    }
                    case 1: {
                        PageLayoutProperties.this.pageHeight = value;
                        return true;
                    }
                    case 2:
                        PageLayoutProperties.this.numFormat = value;
                        return true;
                    case 3:
                        // parseBooleanByte turns the text into the tri-state byte described at
                        // numLetterSync.
                        PageLayoutProperties.this.numLetterSync = ElementBase.parseBooleanByte(value);
                        return true;
                    case 4:
                        PageLayoutProperties.this.numPrefix = value;
                        return true;
                    case 5:
                        PageLayoutProperties.this.numSuffix = value;
                        return true;

                    case 6:
                        PageLayoutProperties.this.paperTrayName = value;
                        return true;

                    case 7:
                        // Each coded attribute like this one stays 0 when absent, and the matching
                        // nameOf or format call turns the code back into text in writeTo.
                        PageLayoutProperties.this.printOrientation = OrientationCodes.parseCode(value);
                        return true;

                    case 8:
                        PageLayoutProperties.this.marginLeft = value;
                        return true;

                    case 9:
                        PageLayoutProperties.this.marginRight = value;
                        return true;

                    case 10:
                        PageLayoutProperties.this.marginTop = value;
                        return true;

                    case 11:
                        PageLayoutProperties.this.marginBottom = value;
                        return true;

                    case 12:
                        PageLayoutProperties.this.margin = value;
                        return true;

                    case 13:
                        PageLayoutProperties.this.border = value;
                        return true;

                    case 14:
                        PageLayoutProperties.this.borderTop = value;
                        return true;

                    case 15:
                        PageLayoutProperties.this.borderBottom = value;
                        return true;

                    case 16:
                        PageLayoutProperties.this.borderLeft = value;
                        return true;

                    case 17:
                        PageLayoutProperties.this.borderRight = value;
                        return true;

                    case 18:
                        PageLayoutProperties.this.borderLineWidth = value;
                        return true;

                    case 19:
                        PageLayoutProperties.this.borderLineWidthTop = value;
                        return true;

                    case 20:
                        PageLayoutProperties.this.borderLineWidthBottom = value;
                        return true;

                    case 21:
                        PageLayoutProperties.this.borderLineWidthLeft = value;
                        return true;

                    case 22:
                        PageLayoutProperties.this.borderLineWidthRight = value;
                        return true;

                    case 23:
                        PageLayoutProperties.this.padding = value;
                        return true;

                    case 24:
                        PageLayoutProperties.this.paddingTop = value;
                        return true;

                    case 25:
                        PageLayoutProperties.this.paddingBottom = value;
                        return true;

                    case 26:
                        PageLayoutProperties.this.paddingLeft = value;
                        return true;

                    case 27:
                        PageLayoutProperties.this.paddingRight = value;
                        return true;

                    case 28:
                        PageLayoutProperties.this.shadow = value;
                        return true;

                    case 29:
                        PageLayoutProperties.this.backgroundColor = value;
                        return true;

                    case 30:
                        PageLayoutProperties.this.registerTruthRefStyleName = value;
                        return true;

                    case 31:
                        PageLayoutProperties.this.print = value;
                        return true;

                    case 32:
                        PageLayoutProperties.this.printPageOrder = TextDirection2.parseDirection(value);
                        return true;

                    case 33:
                        PageLayoutProperties.this.firstPageNumber = value;
                        return true;

                    case 34:
                        PageLayoutProperties.this.scaleTo = value;
                        return true;

                    case 35:
                        // parseUnsignedLong stores the count in a long, so values up to 4294967295
                        // fit without going negative.
                        PageLayoutProperties.this.scaleToPages = ElementBase.parseUnsignedLong(value);
                        return true;

                    case 36:
                        PageLayoutProperties.this.tableCentering = OrientationValues.parse(value);
                        return true;

                    case 37:
                        PageLayoutProperties.this.footnoteMaxHeight = value;
                        return true;

                    case 38:
                        PageLayoutProperties.this.writingMode = TextDirection4.indexOf(value);
                        return true;

                    case 39:
                        PageLayoutProperties.this.layoutGridMode = ConnectorLineType.parse(value);
                        return true;

                    case 40:
                        PageLayoutProperties.this.layoutGridBaseHeight = value;
                        return true;

                    case 41:
                        PageLayoutProperties.this.layoutGridRubyHeight = value;
                        return true;

                    case 42:
                        PageLayoutProperties.this.layoutGridLines = ElementBase.parseUnsignedLong(value);
                        return true;

                    case 43:
                        PageLayoutProperties.this.layoutGridColor = value;
                        return true;

                    case 44:
                        PageLayoutProperties.this.layoutGridRubyBelow = ElementBase.parseBooleanByte(value);
                        return true;

                    case 45:
                        PageLayoutProperties.this.layoutGridPrint = ElementBase.parseBooleanByte(value);
                        return true;
                    case 46:
                        PageLayoutProperties.this.layoutGridDisplay = ElementBase.parseBooleanByte(value);
                        return true;
                }
                return false;
            }
        });
        // A self-closing element has no closing node to stop the loop below, so reading on would
        // run past it.
        if (reader.isEmptyElement()) {
            return;
        }
        // The element's own local name, used to recognise its closing node.
        String firstName = reader.getLocalName();
        boolean childAdded = false;
        // An extension child has already moved the reader on, so no extra read is done after it
        while ((childAdded && !reader.isEof()) || reader.read()) {
            // A node of type 15 whose local name equals firstName ends the walk and leaves the
            // reader on that node.
            if (reader.getNodeType() == 15 &&
                    StringUtil.equals(reader.getLocalName(), firstName)) {
                return;
            }
            // Cleared so that the next pass calls read() unless this pass adds an extension.
            childAdded = false;
            ElementHolder background;
            // Only type-1 nodes are dispatched; nodes of any other type are passed over.
            if (reader.getNodeType() == 1) {
                // Positions 47 to 49 become ElementHolder entries whose name string matches the
                // map, so writeTo can look it up again; example: a columns child gets the holder
                // name "columns", index 48, and is cast to ColumnProperties on output.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 47:
                        background = new ElementHolder("background-image", new ImageReference(reader));
                        this.backgroundItems.addItem(background);
                        break;
                    case 48:
                        background = new ElementHolder("columns", new ColumnProperties(reader));
                        this.backgroundItems.addItem(background);
                        break;
                    case 49:
                        background = new ElementHolder("footnote-sep", new OdfBorderStyle(reader));
                        this.backgroundItems.addItem(background);
                        break;
                    default:
                        // Any other element, including one whose local name matches an attribute
                        // name at positions 0 to 46, is kept as an extension.
                        ExtensionList3 extension = new ExtensionList3(reader);
                        childElements.addItem(extension);
                        childAdded = true;
                        break;
                }
            }
        }
    }

    /**
     * Builds an empty layout with every unset marker in place; all string fields start null.
     */
    public PageLayoutProperties() {
        resetDefaults();
    }

    /**
     * Sets only the non-null unset markers and creates both lists; string fields are not touched
     * here and rely on Java's null default.
     */
    private void resetDefaults() {
        numLetterSync = -1;
        printOrientation = 0;

        printPageOrder = 0;
        // 4294967295 is the unset marker; see the mask test in writeTo.
        scaleToPages = 4294967295L;
        tableCentering = 0;
        writingMode = 0;
        layoutGridMode = 0;

        layoutGridLines = 4294967295L;
        layoutGridRubyBelow = -1;
        layoutGridPrint = -1;
        layoutGridDisplay = -1;
        // Creating the lists here means both constructors can add to them, and writeTo can iterate
        // them, without null checks.
        backgroundItems = new ItemList();
        childElements = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The caller's prefix and name name this element; every attribute below is set before any
        // child is written.
        writer.addRelationship(prefix, name, null);
        if (pageWidth != null) {
            writer.setAttribute("fo:page-width", pageWidth);
        }

        if (pageHeight != null) {
            writer.setAttribute("fo:page-height", pageHeight);
        }

        if (numFormat != null) {
            writer.setAttribute("style:num-format", numFormat);
        }

        // Only 1 gives "true"; 0 or any other value except -1 gives "false".
        if (numLetterSync != -1) {
            writer.setAttribute("style:num-letter-sync", numLetterSync == 1 ? "true" : "false");
        }

        if (numPrefix != null) {
            writer.setAttribute("style:num-prefix", numPrefix);
        }

        if (numSuffix != null) {
            writer.setAttribute("style:num-suffix", numSuffix);
        }

        if (paperTrayName != null) {
            writer.setAttribute("style:paper-tray-name", paperTrayName);
        }

        // 0 marks unset, so an orientation code of 0 can never be written.
        if (printOrientation != 0) {
            writer.setAttribute("style:print-orientation", OrientationCodes.nameOf(printOrientation));
        }
        if (marginLeft != null) {
            writer.setAttribute("fo:margin-left", marginLeft);
        }

        if (marginRight != null) {
            writer.setAttribute("fo:margin-right", marginRight);
        }

        if (marginTop != null) {
            writer.setAttribute("fo:margin-top", marginTop);
        }

        if (marginBottom != null) {
            writer.setAttribute("fo:margin-bottom", marginBottom);
        }

        if (margin != null) {
            writer.setAttribute("fo:margin", margin);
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

        if (shadow != null) {
            writer.setAttribute("style:shadow", shadow);
        }
        if (backgroundColor != null) {
            writer.setAttribute("fo:background-color", backgroundColor);
        }

        if (registerTruthRefStyleName != null) {
            writer.setAttribute("style:register-truth-ref-style-name", registerTruthRefStyleName);
        }

        if (print != null) {
            writer.setAttribute("style:print", print);
        }

        // Print page order is coded with TextDirection2 both when reading and when writing.
        if (printPageOrder != 0) {
            writer.setAttribute("style:print-page-order", TextDirection2.directionName(printPageOrder));
        }

        if (firstPageNumber != null) {
            writer.setAttribute("style:first-page-number", firstPageNumber);
        }

        if (scaleTo != null) {
            writer.setAttribute("style:scale-to", scaleTo);
        }

        // The mask compares only the low 32 bits, so the default 4294967295 is skipped and so is
        // -1L, since -1L & 0xFFFFFFFFL is 4294967295; a stored 2 passes the test and is written
        // through formatUInt32.
        if ((scaleToPages & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("style:scale-to-pages", ValueConverter.formatUInt32(scaleToPages));
        }

        if (tableCentering != 0) {
            writer.setAttribute("style:table-centering", OrientationValues.format(tableCentering));
        }

        if (footnoteMaxHeight != null) {
            writer.setAttribute("style:footnote-max-height", footnoteMaxHeight);
        }

        if (writingMode != 0) {
            writer.setAttribute("style:writing-mode", TextDirection4.nameOf(writingMode));
        }

        if (layoutGridMode != 0) {
            writer.setAttribute("style:layout-grid-mode", ConnectorLineType.format(this.layoutGridMode));
        }

        if (layoutGridBaseHeight != null) {
            writer.setAttribute("style:layout-grid-base-height", layoutGridBaseHeight);
        }

        if (layoutGridRubyHeight != null) {
            writer.setAttribute("style:layout-grid-ruby-height", layoutGridRubyHeight);
        }

        // Uses the same low-32-bit unset test as scaleToPages.
        if ((layoutGridLines & 0xFFFFFFFFL) != 4294967295L) {
            writer.setAttribute("style:layout-grid-lines", ValueConverter.formatUInt32(layoutGridLines));
        }

        if (layoutGridColor != null) {
            writer.setAttribute("style:layout-grid-color", layoutGridColor);
        }

        if (layoutGridRubyBelow != -1) {
            writer.setAttribute("style:layout-grid-ruby-below", layoutGridRubyBelow == 1 ? "true" : "false");
        }

        if (layoutGridPrint != -1) {
            writer.setAttribute("style:layout-grid-print", layoutGridPrint == 1 ? "true" : "false");
        }

        if (layoutGridDisplay != -1) {
            writer.setAttribute("style:layout-grid-display", layoutGridDisplay == 1 ? "true" : "false");
        }


        // Held children are written in the order they were read, after every attribute and with
        // the style prefix.
        Iterator<ElementHolder> backgroundIterator = backgroundItems.getEnumerator();
        try {
            while (backgroundIterator.hasNext()) {
                ElementHolder holder = backgroundIterator.next();
                // The holder's name picks the concrete type for the cast; the constructor adds
                // only the three names handled here, so for parsed content the default branch is
                // not reached.
                switch (ATTRIBUTE_NAMES.indexOf(holder.getName())) {
                    case 47:
                        ((ImageReference) holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    case 48:
                        ((ColumnProperties) holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    case 49:
                        ((OdfBorderStyle) holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    default:
                        continue;
                }
            }
        } finally {
            // Runs even if a child's writeTo throws, disposing the iterator when it implements
            // Disposable.
            if (TypeUtil.isAssignable(backgroundIterator, Disposable.class)) {
                ((Disposable) backgroundIterator).dispose();
            }
        }
        // Extensions always follow the held children, so their order relative to those children is
        // not kept; example: an extension read before a columns child is written after it.
        Iterator<ExtensionList3> extensionIterator = this.childElements.getEnumerator();
        try {
            while (extensionIterator.hasNext()) {
                ((ExtensionList3) extensionIterator.next()).writeTo("", writer, "");
            }
        } finally {
            if (TypeUtil.isAssignable(extensionIterator, Disposable.class)) {
                ((Disposable) extensionIterator).dispose();
            }
        }
        // Closes the element named at the start, after every child.
        writer.writeEndElement();
    }

    public final String getPageWidth() {
        return this.pageWidth;
    }

    /**
     * Setting null removes page-width from the output; the text is stored as given.
     */
    public final void setPageWidth(String value) {
        this.pageWidth = value;
    }

    public final String getPageHeight() {
        return this.pageHeight;
    }

    public final void setPageHeight(String value) {
        this.pageHeight = value;
    }

    /**
     * Returns the OrientationCodes code, which is 0 when unset.
     */
    public final int getPrintOrientation() {
        return this.printOrientation;
    }

    /**
     * Any int is accepted; writeTo passes a non-zero value to OrientationCodes.nameOf.
     */
    public final void setPrintOrientation(int value) {
        this.printOrientation = value;
    }
}
