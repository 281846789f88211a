/*
 * Models a spreadsheet page-setup element made only of attributes. The reading constructor applies
 * defaults, overwrites them with each recognized attribute and then expects an empty element.
 * writeTo writes only the values that differ from those defaults. Numbers are held as long values
 * from parseUnsignedLong, and the enumerated fields store codes from PageOrder,
 * OrientationValues2, PositionMode and DisplayBlanksCodes. Default values appear both in
 * initDefaults and as literals in writeTo, so the two must change together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageSetup2 extends XmlElementBase {
    /**
     * Numeric fields are long, which can hold any unsigned 32-bit value as a non-negative number.
     */
    private long paperSize;
    private long scale;
    private long firstPageNumber;
    private long fitToWidth;
    private long fitToHeight;
    private int pageOrder;
    private int orientation;
    private boolean usePrinterDefaults;
    private boolean blackAndWhite;
    private boolean draft;
    private int cellComments;
    private boolean useFirstPageNumber;
    private int errors;
    private long horizontalDpi;
    private long verticalDpi;
    private long copies;
    private String relId;
    /**
     * Defaults for the enumerated fields, stored as parsed codes so that writeTo can compare them
     * with !=.
     */
    public static final int pageOrderDownThenOver = PageOrder.parseOrder("downThenOver");
    public static final int orientationDefault = OrientationValues2.parse("default");
    public static final int cellCommentsNone = PositionMode.parse("none");
    public static final int errorsDisplayed = DisplayBlanksCodes.parse("displayed");
    /**
     * Case numbers in the attribute handler are positions in this list; for example, scale is 1
     * and r:id is 16, so inserting a name shifts every later case.
     */
    private static final StringIndexMap pageSetupKeyNames = new StringIndexMap("paperSize", "scale", "firstPageNumber", "fitToWidth", "fitToHeight", "pageOrder", "orientation", "usePrinterDefaults", "blackAndWhite", "draft", "cellComments", "useFirstPageNumber", "errors", "horizontalDpi", "verticalDpi", "copies", "r:id");

    public PageSetup2(XmlReader reader) {
        // Defaults come first, so any attribute missing from the element keeps its initDefaults
        // value; for example, with no scale attribute, scale stays at 100.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (pageSetupKeyNames.indexOf(name)) {
                    case 0:
                        PageSetup2.this.paperSize = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 1:
                        PageSetup2.this.scale = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 2:
                        PageSetup2.this.firstPageNumber = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 3:
                        PageSetup2.this.fitToWidth = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 4:
                        PageSetup2.this.fitToHeight = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 5:
                        PageSetup2.this.pageOrder = PageOrder.parseOrder(value);
                        return true;
                    case 6:
                        PageSetup2.this.orientation = OrientationValues2.parse(value);
                        return true;
                    case 7:
                        PageSetup2.this.usePrinterDefaults = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        PageSetup2.this.blackAndWhite = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        PageSetup2.this.draft = ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        PageSetup2.this.cellComments = PositionMode.parse(value);
                        return true;
                    case 11:
                        PageSetup2.this.useFirstPageNumber = ValueConverter.parseBoolean(value);
                        return true;
                    case 12:
                        PageSetup2.this.errors = DisplayBlanksCodes.parse(value);
                        return true;
                    case 13:
                        PageSetup2.this.horizontalDpi = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 14:
                        PageSetup2.this.verticalDpi = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 15:
                        PageSetup2.this.copies = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    case 16:
                        PageSetup2.this.relId = value;
                        return true;
                }
                // Unrecognized attributes return false and leave every field unchanged.
                return false;
            }
        });

        // No child elements are read; the element is finished with parseEmpty.
        parseEmpty(reader);
    }

    /**
     * These values must match the literals that writeTo compares against, for example 600 for both
     * DPI fields and 100 for scale.
     */
    private void initDefaults() {
        this.paperSize = 1;
        this.scale = 100;
        this.firstPageNumber = 1;
        this.fitToWidth = 1;
        this.fitToHeight = 1;
        this.pageOrder = pageOrderDownThenOver;
        this.orientation = orientationDefault;
        this.usePrinterDefaults = true;
        this.blackAndWhite = false;
        this.draft = false;
        this.cellComments = cellCommentsNone;
        this.useFirstPageNumber = false;
        this.errors = errorsDisplayed;
        this.horizontalDpi = 600;
        this.verticalDpi = 600;
        this.copies = 1;
    }

    public PageSetup2() {
        initDefaults();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // numeric values are compared as unsigned 32-bit integers
        if ((this.paperSize & 0xffffffffL) != 1L)
            writer.setAttribute("paperSize", ValueConverter.formatLong(paperSize));
        // Only the low 32 bits are compared, so a scale of 100 that was read back is omitted,
        // while a scale of 150 is written.
        if ((this.scale & 0xffffffffL) != 100L)
            writer.setAttribute("scale", ValueConverter.formatLong(scale));
        if ((this.firstPageNumber & 0xffffffffL) != 1L)
            writer.setAttribute("firstPageNumber", ValueConverter.formatLong(firstPageNumber));
        if ((this.fitToWidth & 0xffffffffL) != 1L)
            writer.setAttribute("fitToWidth", ValueConverter.formatLong(fitToWidth));
        if ((this.fitToHeight & 0xffffffffL) != 1L)
            writer.setAttribute("fitToHeight", ValueConverter.formatLong(fitToHeight));
        if (this.pageOrder != pageOrderDownThenOver)
            writer.setAttribute("pageOrder", PageOrder.formatOrder(pageOrder));
        if (this.orientation != orientationDefault)
            writer.setAttribute("orientation", OrientationValues2.toName(orientation));
        // Booleans are written only when they differ from their default. Here only false reaches
        // setAttribute, so the value written is always "0".
        if (!this.usePrinterDefaults)
            writer.setAttribute("usePrinterDefaults", usePrinterDefaults ? "1" : "0");
        // blackAndWhite, draft and useFirstPageNumber all default to false, so for them only "1"
        // is ever written.
        if (this.blackAndWhite)
            writer.setAttribute("blackAndWhite", blackAndWhite ? "1" : "0");
        if (this.draft)
            writer.setAttribute("draft", draft ? "1" : "0");
        if (this.cellComments != cellCommentsNone)
            writer.setAttribute("cellComments", PositionMode.toName(cellComments));
        if (this.useFirstPageNumber)
            writer.setAttribute("useFirstPageNumber", useFirstPageNumber ? "1" : "0");
        if (this.errors != errorsDisplayed)
            writer.setAttribute("errors", DisplayBlanksCodes.format(errors));
        if ((this.horizontalDpi & 0xffffffffL) != 600L)
            writer.setAttribute("horizontalDpi", ValueConverter.formatLong(horizontalDpi));
        if ((this.verticalDpi & 0xffffffffL) != 600L)
            writer.setAttribute("verticalDpi", ValueConverter.formatLong(verticalDpi));
        if ((this.copies & 0xffffffffL) != 1L)
            writer.setAttribute("copies", ValueConverter.formatLong(copies));
        // r:id needs the relationships namespace. If the writer cannot resolve its URI, an xmlns:r
        // declaration is written before the attribute; the declaration is skipped when the URI
        // already resolves.
        if (this.relId != null) {
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.setAttribute("r:id", relId);
        }
        writer.writeEndElement();
    }
}
