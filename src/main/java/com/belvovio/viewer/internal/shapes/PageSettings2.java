/*
 * Holds a worksheet's print page setup: margins, paper size, zoom, first page position,
 * orientation, print order and quality switches, and header/footer text for first, odd and even
 * pages, each split into left, center and right sections. Margins are kept in inches, and the
 * public accessors without the Inches suffix convert to and from centimetres. Many switches live
 * as bits in two packed fields, flagBits and flags, which other methods set as side effects.
 * loadFromBytes and toBytes map the state to and from a 34-byte record. Header/footer pictures are
 * shapes in a lazily created collection, each found by a key such as "LH" or "RFFIRST" stored in a
 * shape property.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.ImageMetricsReader;
import com.belvovio.viewer.internal.cells.model.shapes.system.lang.ByteConverter2;
import com.belvovio.viewer.internal.cells.model.shapes.system.lang.MathUtil;
import com.belvovio.viewer.internal.cells.model.shapes.system.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.model.shapes.system.lang.StringUtils;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The owner decides whether header/footer ranges reach the workbook cell store; that happens only
 * when the owner is a Worksheet2.
 */
public class PageSettings2 {
    PageExtras extraSettings;
    /**
     * When non-null, each section array holds three entries: index 0 left, 1 center and 2 right,
     * matching getSectionCode. The odd arrays are created in the constructor; the first and even
     * arrays are created by their setters on first use.
     */
    String[] firstHeaders;
    String[] firstFooters;
    String[] evenFooters;
    String[] evenHeaders;
    String[] oddFooters;
    String[] oddHeaders;
    /**
     * Built on first use by getHeaderFooterPattern and then shared by all instances.
     */
    private static RegexSplitter headerFooterPattern = null;
    private Worksheet2 sheet;
    private Object owner;
    private boolean printGridlines;
    private boolean printHeadings;
    private boolean blackAndWhite;
    private boolean draftQuality;
    /**
     * All six margins are stored in inches; getHeaderMargin returns 0.5 * 2.54 = 1.27 for this
     * default.
     */
    private double headerMargin = 0.5D;
    private double footerMargin = 0.5D;
    private byte[] imageData = null;
    private double leftMargin = 0.75D;
    private double rightMargin = 0.75D;
    private double topMargin = 1.0D;
    private double bottomMargin = 1.0D;
    private int copies = 1;
    private int firstRow = 1;
    private int firstColumn = 1;
    private boolean autoFit = true;
    private int pageOrder = 0;
    /**
     * loadFromBytes sets 1 when bit 2 of record byte 10 is set or the orientation lock bit is set,
     * and 0 otherwise.
     */
    private int orientation = 1;
    private boolean orientationLocked = false;
    /**
     * Takes the values 0, 1 or 2, decoded from bit 32 of byte 10 and bit 2 of byte 11 in
     * loadFromBytes.
     */
    private int printDirection = 1;
    /**
     * Takes the values 0 to 3, stored in bits 2-3 of record byte 11 with the mapping shown in
     * loadFromBytes.
     */
    private int alignment = 2;
    private boolean fitToWidth;
    private boolean fitToHeight;
    private int zoom = 100;
    /**
     * Rounded to two decimals (8.27 and 11.69); resolvePaperType matches a paper type from these
     * when paperSize is 0.
     */
    double defaultPaperWidth = MathUtil.round(8.267716535433072D, 2);
    double defaultPaperHeight = MathUtil.round(11.692913385826772D, 2);
    /**
     * The constructor replaces both values with 600 in high-resolution mode; loadFromBytes keeps
     * only positive values from the record.
     */
    private int defaultWidth = 300;
    private int defaultHeight = 300;
    private int startPage = 1;
    /**
     * Bit 1 is read by getPrintAllPages, 2 by getPrintOddPages, 4 by getPrintEvenPages and 8 by
     * getPrintFirstPage. The default 0x4 sets only the even-page bit, and the high-resolution
     * value 0xC also sets the first-page bit.
     */
    private byte flags = 0x4;
    ShapeCollection2 items;
    int paperSize = 0;
    /**
     * Bit 1 is custom paper, 2 draft, 4 mirrored, 8 centered horizontally, 32 centered vertically
     * and 64 show header/footer. When all six low bits (mask 63) are set, isPageSetupCustom is
     * false. The default 127 sets all seven low bits, so setup is not custom and headers/footers
     * are shown.
     */
    private short flagBits = 127;

    public PageExtras getExtraSettings() {
        // Created on first request, so the field stays null until something asks for the extras.
        if (this.extraSettings == null) {
            this.extraSettings = new PageExtras();
        }

        return this.extraSettings;
    }

    // Matches the section codes &L, &C and &R (in either case) unless escaped by a preceding '&'.
    private static RegexSplitter getHeaderFooterPattern() {
        // Compiled only once; later calls return the same splitter.
        if (headerFooterPattern == null) {
            headerFooterPattern = new RegexSplitter("(?<!&)(&[lLcCrR])");
        }

        return headerFooterPattern;
    }

    /**
     * Copies every print option from source. Image bytes and section arrays go into fresh arrays,
     * so later edits to the source arrays do not show here; the strings inside them are shared.
     * The sheet, owner and extraSettings are not copied. Shapes are rebuilt one by one into a new
     * collection that belongs to this instance.
     */
    public void copyFrom(PageSettings2 source, CopyContext context) throws Exception {
        this.printGridlines = source.printGridlines;
        this.bottomMargin = source.bottomMargin;
        this.printHeadings = source.printHeadings;
        this.blackAndWhite = source.blackAndWhite;
        this.draftQuality = source.draftQuality;
        this.copies = source.copies;
        this.firstRow = source.firstRow;
        this.firstColumn = source.firstColumn;
        this.autoFit = source.autoFit;
        this.footerMargin = source.footerMargin;
        this.headerMargin = source.headerMargin;
        this.leftMargin = source.leftMargin;
        this.pageOrder = source.pageOrder;
        this.orientation = source.orientation;
        this.orientationLocked = source.orientationLocked;
        this.paperSize = source.paperSize;
        // A null or empty source image leaves this instance's existing image bytes unchanged
        // rather than clearing them.
        if (source.imageData != null && source.imageData.length > 0) {
            this.imageData = new byte[source.imageData.length];
            System.arraycopy(source.imageData, 0, this.imageData, 0, source.imageData.length);
        }

        this.printDirection = source.printDirection;
        this.alignment = source.alignment;
        this.fitToHeight = source.fitToHeight;
        this.fitToWidth = source.fitToWidth;
        this.rightMargin = source.rightMargin;
        this.topMargin = source.topMargin;
        this.zoom = source.zoom;
        this.flags = source.flags;
        // A null source array leaves this instance's own array as it was. Each loop reads exactly
        // three entries, so a non-null source array must have length 3.
        if (source.oddHeaders != null) {
            this.oddHeaders = new String[3];

            for (int i = 0; i < 3; i++) {
                this.oddHeaders[i] = source.oddHeaders[i];
            }
        }

        if (source.oddFooters != null) {
            this.oddFooters = new String[3];

            for (int i = 0; i < 3; i++) {
                this.oddFooters[i] = source.oddFooters[i];
            }
        }

        if (source.evenHeaders != null) {
            this.evenHeaders = new String[3];

            for (int i = 0; i < 3; i++) {
                this.evenHeaders[i] = source.evenHeaders[i];
            }
        }

        if (source.evenFooters != null) {
            this.evenFooters = new String[3];

            for (int i = 0; i < 3; i++) {
                this.evenFooters[i] = source.evenFooters[i];
            }
        }

        if (source.firstFooters != null) {
            this.firstFooters = new String[3];

            for (int i = 0; i < 3; i++) {
                this.firstFooters[i] = source.firstFooters[i];
            }
        }

        if (source.firstHeaders != null) {
            this.firstHeaders = new String[3];

            for (int i = 0; i < 3; i++) {
                this.firstHeaders[i] = source.firstHeaders[i];
            }
        }

        // Dropping the old collection first means copied shapes are never appended to shapes this
        // instance already had. The first getItems call below then creates a fresh collection tied
        // to this sheet.
        this.items = null;
        if (source.items != null && source.items.getCount() != 0) {
            Iterator iterator = source.items.iterator();

            while (iterator.hasNext()) {
                // Every source shape is expected to be an OutputContext; any other shape type
                // makes this cast throw ClassCastException.
                OutputContext item = (OutputContext) ((Shape2) iterator.next());
                OutputContext copy = new OutputContext(this.getItems());
                copy.copyFrom(item, context);
                this.getItems().registerShape(copy);
            }
        }

        this.defaultWidth = source.defaultWidth;
        this.defaultHeight = source.defaultHeight;
        this.startPage = source.startPage;
        this.flagBits = source.flagBits;
    }

    private boolean isSheetOwned() {
        return this.owner instanceof Worksheet2;
    }

    /**
     * The sheet must be non-null because its workbook settings are read here. The paper size comes
     * from the workbook's default. High-resolution mode chooses 600x600 and flags 0xC; otherwise
     * 300x300 and 0x4.
     */
    PageSettings2(Worksheet2 sheet, Object owner) {
        super();
        this.oddHeaders = new String[3];
        this.oddFooters = new String[3];
        this.sheet = sheet;
        this.owner = owner;
        this.paperSize = sheet.workbook.getSettings().getFormatContext().getDefaultPaperSize();
        if (sheet.workbook.getSettings().isHighResolution()) {
            this.defaultWidth = 600;
            this.defaultHeight = 600;
            this.flags = 0xC;
        } else {
            this.defaultWidth = 300;
            this.defaultHeight = 300;
            this.flags = 0x4;
        }

    }

    /**
     * Returns the header ranges, each formatted with the sheet's row and column limits and joined
     * by commas with no trailing comma. Returns null when the owner is not a worksheet or the
     * store has no header ranges.
     */
    public String getFormattedSections() {
        CellRange2[] ranges = this.readHeaderFooterItems(false);
        if (ranges != null) {
            FormatContext2 formatContext = this.sheet.workbook.getSettings().getFormatContext();
            int maxRows = formatContext.getMaxRows();
            int maxColumns = formatContext.getMaxColumns();
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < ranges.length; ++i) {
                builder.append(ranges[i].format(maxRows, maxColumns, false));
                if (i != ranges.length - 1) {
                    builder.append(',');
                }
            }

            return StringBuilderUtils.toText(builder);
        } else {
            return null;
        }
    }

    public void setHeaderText(String text) {
        // When the owner is not a worksheet, the call does nothing. Kind 6 is the header entry
        // that readHeaderFooterItems(false) reads back.
        if (this.isSheetOwned()) {
            this.sheet.workbook.getCellStore().setValue(this.sheet.getIndex(), CellData2.forKind((byte) 6), text, true);
        }

    }

    void setFooterText(String text) {
        if (this.isSheetOwned()) {
            // Kind 7 is the footer entry that readHeaderFooterItems(true) reads back.
            this.sheet.workbook.getCellStore().setValue(this.sheet.getIndex(), CellData2.forKind((byte) 7), text, true);
        }

    }

    /**
     * Returns this sheet's kind-6 (header) or kind-7 (footer) ranges as the cell store gives them.
     * Footer ranges are reordered so a range covering the last column comes first and a range
     * covering the last row comes second. Returns null when the owner is not a worksheet.
     */
    CellRange2[] readHeaderFooterItems(boolean footer) {
        if (!this.isSheetOwned()) {
            return null;
        } else {
            FormatContext2 formatContext = this.sheet.workbook.getSettings().getFormatContext();
            int maxRows = formatContext.getMaxRows();
            int maxColumns = formatContext.getMaxColumns();
            CellRange2[] ranges = this.sheet.workbook.getCellStore().getRanges(this.sheet.getIndex(), footer ? CellData2.forKind((byte) 7) : CellData2.forKind((byte) 6));
            if (footer && ranges != null) {
                // With a single footer range, the result always has length 2. The range goes at
                // index 0 if it covers the maximum column, at index 1 if it covers the maximum
                // row, and otherwise null is returned for the whole call.
                if (ranges.length == 1) {
                    CellRange2[] pair = new CellRange2[2];
                    if (ranges[0].coversColumn(maxColumns)) {
                        pair[0] = ranges[0];
                    } else {
                        if (!ranges[0].coversRow(maxRows)) {
                            return null;
                        }

                        pair[1] = ranges[0];
                    }

                    return pair;
                }

                // The swap works in place on the array returned by getRanges.
                if (ranges.length == 2 && !ranges[0].coversColumn(maxColumns)) {
                    CellRange2 tmp = ranges[0];
                    ranges[0] = ranges[1];
                    ranges[1] = tmp;
                }
            }

            return ranges;
        }
    }

    public boolean getPrintGridlines() {
        return this.printGridlines;
    }

    public void setPrintGridlines(boolean value) {
        this.printGridlines = value;
    }

    public boolean getPrintHeadings() {
        return this.printHeadings;
    }

    public void setPrintHeadings(boolean value) {
        this.printHeadings = value;
    }

    public boolean getBlackAndWhite() {
        return this.blackAndWhite;
    }

    public void setBlackAndWhite(boolean value) {
        this.blackAndWhite = value;
    }

    public boolean getDraftQuality() {
        return this.draftQuality;
    }

    public void setDraftQuality(boolean value) {
        this.draftQuality = value;
    }

    public double getHeaderMargin() {
        // Converts the stored inches to centimetres; the matching setter divides by 2.54, so
        // setHeaderMargin(2.54) stores 1.0.
        return this.headerMargin * 2.54D;
    }

    public void setHeaderMargin(double value) {
        this.headerMargin = value / 2.54D;
    }

    public double getHeaderMarginInches() {
        return this.headerMargin;
    }

    public void setHeaderMarginInches(double headerMargin) {
        this.headerMargin = headerMargin;
    }

    public double getFooterMargin() {
        return this.footerMargin * 2.54D;
    }

    public void setFooterMargin(double value) {
        this.footerMargin = value / 2.54D;
    }

    public double getFooterMarginInches() {
        return this.footerMargin;
    }

    public void setFooterMarginInches(double footerMargin) {
        this.footerMargin = footerMargin;
    }

    public byte[] getImageData() {
        return this.imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public double getLeftMargin() {
        return this.leftMargin * 2.54D;
    }

    public void setLeftMargin(double value) {
        this.leftMargin = value / 2.54D;
    }

    public double getLeftMarginInches() {
        return this.leftMargin;
    }

    public void setLeftMarginInches(double leftMargin) {
        this.leftMargin = leftMargin;
    }

    public double getRightMargin() {
        return this.rightMargin * 2.54D;
    }

    public void setRightMargin(double value) {
        this.rightMargin = value / 2.54D;
    }

    public double getRightMarginInches() {
        return this.rightMargin;
    }

    public void setRightMarginInches(double rightMargin) {
        this.rightMargin = rightMargin;
    }

    public double getTopMargin() {
        return this.topMargin * 2.54D;
    }

    public void setTopMargin(double value) {
        this.topMargin = value / 2.54D;
    }

    public double getTopMarginInches() {
        return this.topMargin;
    }

    public void setTopMarginInches(double topMargin) {
        this.topMargin = topMargin;
    }

    public double getBottomMargin() {
        return this.bottomMargin * 2.54D;
    }

    public void setBottomMargin(double value) {
        this.bottomMargin = value / 2.54D;
    }

    public double getBottomMarginInches() {
        return this.bottomMargin;
    }

    public void setBottomMarginInches(double bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public int getCopies() {
        return this.copies;
    }

    /**
     * Any call clears the show-header/footer bit (64), even copies = 1. Separately, toBytes sets
     * bit 128 of byte 10 whenever copies is not 1.
     */
    public void setCopies(int copies) {
        this.copies = copies;
        this.setShowHeaderFooter(false);
    }

    /**
     * Unlike setFirstRow and setFirstColumn, this setter has no range check. Like them, it clears
     * the draft bit and turns autoFit off.
     */
    public void setFirstPosition(int column, int row) {
        this.setDraftFlag(false);
        this.firstColumn = column;
        this.firstRow = row;
        this.autoFit = false;
    }

    public int getFirstRow() {
        return this.firstRow;
    }

    public void setFirstRow(int row) {
        // Values outside 0 to 65535 are silently ignored, leaving the row, draft bit and autoFit
        // unchanged.
        if (row >= 0 && row <= '\uffff') {
            this.setDraftFlag(false);
            this.firstRow = row;
            this.autoFit = false;
        }

    }

    /**
     * Sets the value without the range check and without the draft and autoFit side effects of
     * setFirstRow.
     */
    void assignFirstRow(int row) {
        this.firstRow = row;
    }

    void assignFirstColumn(int column) {
        this.firstColumn = column;
    }

    public int getFirstColumn() {
        return this.firstColumn;
    }

    public void setFirstColumn(int column) {
        if (column >= 0 && column <= '\uffff') {
            this.setDraftFlag(false);
            this.firstColumn = column;
            this.autoFit = false;
        }

    }

    public boolean getAutoFit() {
        return this.autoFit;
    }

    public void setAutoFit(boolean value) {
        this.autoFit = value;
    }

    public int getOrder() {
        return this.pageOrder;
    }

    public void setPageOrder(int order) {
        this.pageOrder = order;
    }

    /**
     * A custom-paper bit returns the workbook default. A paper size of 0 is matched from the
     * default paper dimensions. Values 1-118 and 300-302 pass through, and anything else becomes
     * 9; for example 200 gives 9. getPaperSize differs only by returning 0 as-is instead of
     * matching.
     */
    int resolvePaperType() {
        if (this.isCustomPaper()) {
            return this.sheet.workbook.getSettings().getFormatContext().getDefaultPaperSize();
        } else if (this.paperSize == 0) {
            return FontScale.matchPaperType(this.defaultPaperWidth, this.defaultPaperHeight);
        } else {
            return this.paperSize > 0 && this.paperSize <= 118 || this.paperSize >= 300 && this.paperSize <= 302 ? this.paperSize : 9;
        }
    }

    public int getPaperSize() {
        if (this.isCustomPaper()) {
            return this.sheet.workbook.getSettings().getFormatContext().getDefaultPaperSize();
        } else {
            return this.paperSize >= 0 && this.paperSize <= 118 || this.paperSize >= 300 && this.paperSize <= 302 ? this.paperSize : 9;
        }
    }

    public void setPaperSize(int size) {
        // Clearing the custom-paper bit makes getPaperSize and resolvePaperType use the stored
        // value instead of the workbook default.
        this.setCustomPaper(false);
        this.paperSize = size;
    }

    public double getComputedWidth() {
        double width = 0.0D;
        double height = 0.0D;
        double[] widthRef = new double[1];
        double[] heightRef = new double[1];
        // computeBounds fills both one-element arrays; only the width is returned, and the height
        // is read but discarded.
        FontScale.computeBounds(this, widthRef, heightRef);
        double computedWidth = widthRef[0];
        height = heightRef[0];
        return computedWidth;
    }

    public double getComputedHeight() {
        double width = 0.0D;
        double height = 0.0D;
        double[] widthRef = new double[1];
        double[] heightRef = new double[1];
        // The same bounds computation as getComputedWidth; here only the height is returned.
        FontScale.computeBounds(this, widthRef, heightRef);
        width = widthRef[0];
        return heightRef[0];
    }

    void resetOrientation() {
        this.orientation = 0;
        this.orientationLocked = false;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int value) {
        // Setting the orientation also clears the centered-vertically bit (32) and the orientation
        // lock.
        this.setCenteredVertically(false);
        this.orientation = value;
        this.orientationLocked = false;
    }

    public int getPrintDirection() {
        return this.printDirection;
    }

    public void setPrintDirection(int direction) {
        this.printDirection = direction;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean getFitToWidth() {
        return this.fitToWidth;
    }

    public void setFitToWidth(boolean value) {
        this.fitToWidth = value;
    }

    public boolean getFitToHeight() {
        return this.fitToHeight;
    }

    public void setFitToHeight(boolean value) {
        this.fitToHeight = value;
    }

    public int getZoom() {
        return this.zoom;
    }

    public void setZoom(int zoom) {
        // Out-of-range values throw. Accepted values clear the draft bit and set autoFit true, the
        // opposite of what setFirstRow does to autoFit.
        if (zoom >= 10 && zoom <= 400) {
            this.setDraftFlag(false);
            this.zoom = zoom;
            this.autoFit = true;
        } else {
            throw new IllegalArgumentException("Zoom value should be between 10 and 400.");
        }
    }

    void assignZoom(int value) {
        // Sets zoom without the range check or any side effects.
        this.zoom = value;
    }

    int getPaperSizeRaw() {
        return this.paperSize;
    }

    public boolean getShowHeaderFooter() {
        return (this.flagBits & 64) != 0;
    }

    public void setShowHeaderFooter(boolean value) {
        if (value) {
            this.flagBits |= 64;
        } else {
            // -65 is the complement of 64, so only the show bit is cleared. The short cast is
            // needed because the & result is an int.
            this.flagBits = (short) (this.flagBits & -65);
        }

    }

    // Reads the 34-byte page setup record; shorter input is ignored.
    void loadFromBytes(byte[] bytes) {
        // Input longer than 34 bytes is accepted, and bytes past 33 are never read.
        if (bytes.length < 34) {
            return;
        }

        // Record layout: 0 paper size, 2 zoom, 4 copies, 6 first column, 8 first row, 10-11 option
        // bits, 12 width, 14 height, 16 footer margin, 24 header margin and 32 start page. Masking
        // with 0xFFFF keeps the 16-bit fields unsigned; copies alone is read signed.
        this.paperSize = ByteConverter2.readUInt16(bytes, 0) & '\uffff';
        this.copies = ByteConverter2.readInt16(bytes, 4);
        this.firstColumn = ByteConverter2.readUInt16(bytes, 6) & '\uffff';
        this.firstRow = ByteConverter2.readUInt16(bytes, 8) & '\uffff';
        if ((bytes[10] & 255 & 1) == 0) {
            this.pageOrder = 0;
        } else {
            this.pageOrder = 1;
        }

        if ((bytes[10] & 255 & 2) == 0) {
            this.orientation = 0;
        } else {
            this.orientation = 1;
        }

        // Bit 4 set marks the setup as not custom by setting the six low flag bits, and the stored
        // zoom is then not read. For a sheet whose type is not 2, it also forces orientation 1,
        // overriding bit 2.
        if ((bytes[10] & 255 & 4) != 0) {
            this.setPageSetupDefault(false);
            if (this.sheet != null && this.sheet.getType() != 2) {
                this.orientation = 1;
            }
        } else {
            // The custom path clears the six low flag bits and accepts the zoom only within
            // 10-400; other zoom values keep the current zoom.
            this.setPageSetupDefault(true);
            this.setCustomPaper(false);
            int zoomValue = ByteConverter2.readUInt16(bytes, 2);
            if ((zoomValue & '\uffff') >= 10 && (zoomValue & '\uffff') <= 400) {
                this.zoom = zoomValue & '\uffff';
            }
        }

        if ((bytes[10] & 255 & 8) == 0) {
            this.printGridlines = false;
        } else {
            this.printGridlines = true;
        }

        if ((bytes[10] & 255 & 16) == 0) {
            this.draftQuality = false;
        } else {
            this.draftQuality = true;
        }

        // Bit 128 is inverted: when set, header/footer display is turned off.
        this.setShowHeaderFooter((bytes[10] & 255 & 128) == 0);
        // The lock bit overrides bit 2, so a locked record always loads with orientation 1.
        this.orientationLocked = (bytes[10] & 255 & 64) != 0;
        if (this.orientationLocked) {
            this.orientation = 1;
        }

        // Bit 32 clear gives 1. Bit 32 set with byte-11 bit 2 clear gives 0, and both set gives 2.
        // toBytes writes the inverse, so only 0, 1 and 2 survive a round trip; any other value
        // comes back as 0.
        int directionBit = bytes[10] & 255 & 32;
        int reversedBit = bytes[11] & 255 & 2;
        if (directionBit == 0) {
            this.printDirection = 1;
        } else if (reversedBit == 0) {
            this.printDirection = 0;
        } else {
            this.printDirection = 2;
        }

        // Bits 2-3 of byte 11 map 0 to 2, 1 to 0, 2 to 1 and 3 to 3. toBytes writes 0 for
        // alignment 2 and also for any value it does not list.
        switch ((bytes[11] & 255 & 12) >> 2) {
            case 0:
                this.alignment = 2;
                break;
            case 1:
                this.alignment = 0;
                break;
            case 2:
                this.alignment = 1;
                break;
            case 3:
                this.alignment = 3;
        }

        // Read as signed, so 0 and raw values of 32768 or more are rejected and the previous width
        // is kept.
        short width = ByteConverter2.readInt16(bytes, 12);
        if (width > 0) {
            this.defaultWidth = width;
        }

        short height = ByteConverter2.readInt16(bytes, 14);
        if (height > 0) {
            this.defaultHeight = height;
        }

        // Margins are stored in the record as inches, matching the fields directly with no
        // conversion.
        this.footerMargin = ByteConverter2.readDouble(bytes, 16);
        this.headerMargin = ByteConverter2.readDouble(bytes, 24);
        // The custom flag reflects bit 4 as handled above, so the start page is read only when bit
        // 4 was clear. A stored 0 is ignored.
        if (this.isPageSetupCustom()) {
            int startValue = ByteConverter2.readUInt16(bytes, 32) & '\uffff';
            if (startValue > 0) {
                this.startPage = startValue;
            }
        }

    }

    /**
     * Writes the same 34-byte layout that loadFromBytes reads, taking the first two bytes of each
     * converted 16-bit value. Option bits start at zero and are only ever OR-ed in.
     */
    byte[] toBytes() {
        byte[] bytes = new byte[34];
        System.arraycopy(ByteConverter2.toBytes(this.paperSize), 0, bytes, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(this.zoom), 0, bytes, 2, 2);
        System.arraycopy(ByteConverter2.toBytes(this.copies), 0, bytes, 4, 2);
        System.arraycopy(ByteConverter2.toBytes(this.firstColumn), 0, bytes, 6, 2);
        System.arraycopy(ByteConverter2.toBytes(this.firstRow), 0, bytes, 8, 2);
        if (this.pageOrder == 1) {
            bytes[10] = (byte) (bytes[10] | 1);
        }

        if (this.orientation == 1) {
            bytes[10] = (byte) (bytes[10] | 2);
        }

        // Written only when the setup is not custom, matching how loadFromBytes decides between
        // the default and custom paths.
        if (!this.isPageSetupCustom()) {
            bytes[10] = (byte) (bytes[10] | 4);
        }

        if (this.printGridlines) {
            bytes[10] = (byte) (bytes[10] | 8);
        }

        if (this.draftQuality) {
            bytes[10] = (byte) (bytes[10] | 16);
        }

        if (this.printDirection != 1) {
            bytes[10] = (byte) (bytes[10] | 32);
        }

        if (this.orientationLocked) {
            bytes[10] = (byte) (bytes[10] | 64);
        }

        // For example, copies = 2 with headers shown still sets bit 128, so reloading that record
        // turns header/footer display off.
        if (!this.getShowHeaderFooter() || this.copies != 1) {
            bytes[10] = (byte) (bytes[10] | 128);
        }

        if (this.printDirection == 2) {
            bytes[11] = (byte) (bytes[11] | 2);
        }

        switch (this.alignment) {
            case 0:
                bytes[11] = (byte) (bytes[11] | 4);
                break;
            case 1:
                bytes[11] = (byte) (bytes[11] | 8);
                break;
            case 3:
                bytes[11] = (byte) (bytes[11] | 12);
        }

        System.arraycopy(ByteConverter2.toBytes(this.defaultWidth), 0, bytes, 12, 2);
        System.arraycopy(ByteConverter2.toBytes(this.defaultHeight), 0, bytes, 14, 2);
        System.arraycopy(ByteConverter2.toBytes(this.footerMargin), 0, bytes, 16, 8);
        System.arraycopy(ByteConverter2.toBytes(this.headerMargin), 0, bytes, 24, 8);
        // The start page is always written, but loadFromBytes reads it back only when the record
        // is marked custom.
        System.arraycopy(ByteConverter2.toBytes(this.startPage), 0, bytes, 32, 2);
        return bytes;
    }

    boolean isPageSetupCustom() {
        // Custom whenever any of the six low bits is clear. The default 127 has all six set, so it
        // is not custom.
        return (this.flagBits & 63) != 63;
    }

    void setPageSetupDefault(boolean value) {
        if (value) {
            // -64 is the complement of 63. true clears the six low bits, which makes
            // isPageSetupCustom true, and false sets them; bit 64 and above are kept either way.
            this.flagBits = (short) (this.flagBits & -64);
        } else {
            this.flagBits |= 63;
        }

    }

    int getDefaultWidth() {
        return this.defaultWidth;
    }

    void setDefaultWidth(int width) {
        this.defaultWidth = width;
        // The sheet's layout is invalidated so it picks up the new width; a null sheet skips this.
        if (this.sheet != null) {
            this.sheet.invalidateLayout();
        }

    }

    int getDefaultHeight() {
        return this.defaultHeight;
    }

    void setDefaultHeight(int height) {
        this.defaultHeight = height;
        if (this.sheet != null) {
            this.sheet.invalidateLayout();
        }

    }

    public int getComputedWidthPlaceholder() {
        return this.defaultWidth;
    }

    /**
     * Zero or negative sizes are ignored. Otherwise both dimensions take the size, the mirrored
     * (4) and centered-horizontally (8) bits are cleared, and the sheet layout is invalidated.
     */
    public void setCustomSize(int size) {
        if (size > 0) {
            this.defaultWidth = size;
            this.defaultHeight = size;
            this.setMirrored(false);
            this.setCenteredHorizontally(false);
            if (this.sheet != null) {
                this.sheet.invalidateLayout();
            }
        }

    }

    public int getStartPage() {
        return this.startPage;
    }

    public void setStartPage(int startPage) {
        // Clearing the six low bits marks the setup custom. toBytes then leaves bit 4 clear, so
        // loadFromBytes reads this start page back.
        this.setPageSetupDefault(true);
        this.startPage = startPage;
    }

    public void resetSections() {
        // Only the odd-page arrays are replaced; the first-page and even-page sections keep their
        // text.
        this.oddHeaders = new String[3];
        this.oddFooters = new String[3];
    }

    public String getOddHeaderText(int index) {
        // Indexes outside 0-2 throw even when the array is null; a valid index returns null when
        // the array is null.
        if (index >= 0 && index <= 2) {
            return this.oddHeaders == null ? null : this.oddHeaders[index];
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    /**
     * Returns null for null or empty text, or when nothing follows the section codes. For example
     * "&Lfoo&Cbar" sets start to 7, past the last section code, so only "bar" is parsed. "&Lx&Py"
     * stops at "&P" with start 2. Tokens without a style, except type 8, get a default font built
     * from the workbook's font table.
     */
    public HeaderFooterToken[] parseTokens(String text) {
        if (StringUtils.isNullOrEmpty(text)) {
            return null;
        } else {
            char[] chars = text.toCharArray();
            int start = 0;

            // Skip leading section codes; stop at the first other '&' code.
            label92:
            for (int i = 0; i < chars.length - 1; ++i) {
                // The loop bound stops before the last character, so reading the character after
                // '&' never goes past the end. A trailing lone '&' is never examined.
                if (chars[i] == '&') {
                    ++i;
                    switch (text.charAt(i)) {
                        case 'C':
                        case 'L':
                        case 'R':
                        case 'c':
                        case 'l':
                        case 'r':
                            start = i + 1;
                            break;
                        default:
                            break label92;
                    }
                }
            }

            // Text such as "&L" leaves start equal to the length, giving null instead of an empty
            // array.
            if (start == chars.length) {
                return null;
            } else {
                ArrayList tokenList = HeaderFooterToken.parseRuns(this.sheet.workbook.getSettings(), chars, start);
                HeaderFooterToken[] tokens = new HeaderFooterToken[tokenList.size()];
                FontInfo3 font = new FontInfo3(this.sheet.workbook, null, false);
                font.init(this.sheet.workbook.getFontTable(), null);

                for (int i = 0; i < tokens.length; ++i) {
                    tokens[i] = (HeaderFooterToken) tokenList.get(i);
                    if (tokens[i].getStyle() == null && tokens[i].getType() != 8) {
                        tokens[i].style = font;
                    }
                }

                return tokens;
            }
        }
    }

    /**
     * Same range rules as getOddHeaderText. The result has unescaped &L, &C and &R codes removed,
     * and a missing entry gives null.
     */
    String getOddHeaderFormatted(int index) {
        if (index >= 0 && index <= 2) {
            if (this.oddHeaders == null) {
                return null;
            } else {
                String text = this.oddHeaders[index];
                if (text != null) {
                    text = getHeaderFooterPattern().replaceAll(text, "");
                }

                return text;
            }
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    public String getOddFooterText(int index) {
        if (index >= 0 && index <= 2) {
            return this.oddFooters == null ? null : this.oddFooters[index];
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    String getOddFooterFormatted(int index) {
        if (index >= 0 && index <= 2) {
            if (this.oddFooters == null) {
                return null;
            } else {
                String text = this.oddFooters[index];
                if (text != null) {
                    text = getHeaderFooterPattern().replaceAll(text, "");
                }

                return text;
            }
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    public void setOddHeader(int index, String text) {
        setSectionText(this.oddHeaders, index, text);
    }

    public void setOddFooter(int index, String text) {
        setSectionText(this.oddFooters, index, text);
    }

    /**
     * Throws for an index outside 0-2 before touching the array; the array must be non-null for a
     * valid index. Null or empty text clears the entry. Other text has unescaped section codes
     * removed, so "&Cpage &&L" is stored as "page &&L". The removal can leave "" rather than null.
     */
    static void setSectionText(String[] sections, int index, String text) {
        if (index >= 0 && index <= 2) {
            if (text != null && !"".equals(text)) {
                String cleaned = getHeaderFooterPattern().replaceAll(text, "");
                switch (index) {
                    case 0:
                        sections[0] = cleaned;
                        break;
                    case 1:
                        sections[1] = cleaned;
                        break;
                    case 2:
                        sections[2] = cleaned;
                }
            } else {
                sections[index] = null;
            }

        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    byte getFlags() {
        return this.flags;
    }

    void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setFirstHeader(int index, String text) {
        if (this.firstHeaders == null) {
            this.firstHeaders = new String[3];
        }

        setSectionText(this.firstHeaders, index, text);
    }

    String getFirstHeaderFormatted(int index) {
        if (index >= 0 && index <= 2) {
            if (this.firstHeaders == null) {
                return null;
            } else {
                String text = this.firstHeaders[index];
                if (text != null) {
                    text = getHeaderFooterPattern().replaceAll(text, "");
                }

                return text;
            }
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    public String getFirstHeaderText(int index) {
        if (index >= 0 && index <= 2) {
            return this.firstHeaders == null ? null : this.firstHeaders[index];
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    String getFirstFooterFormatted(int index) {
        if (index >= 0 && index <= 2) {
            if (this.firstFooters == null) {
                return null;
            } else {
                String text = this.firstFooters[index];
                if (text != null) {
                    text = getHeaderFooterPattern().replaceAll(text, "");
                }

                return text;
            }
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    public void setFirstFooter(int index, String text) {
        if (this.firstFooters == null) {
            this.firstFooters = new String[3];
        }

        setSectionText(this.firstFooters, index, text);
    }

    public String getFirstFooterText(int index) {
        if (index >= 0 && index <= 2) {
            return this.firstFooters == null ? null : this.firstFooters[index];
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    /**
     * Null gives "". Each non-empty entry gets its &L, &C or &R prefix unless it already starts
     * with it, and the result is cut to 255 characters. For example, {"a", null, "b"} gives
     * "&La&Rb".
     */
    private static String joinSections(String[] sections) {
        if (sections == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            if (!StringUtils.isNullOrEmpty(sections[0])) {
                if (!sections[0].startsWith("&L")) {
                    builder.append("&L");
                }

                builder.append(sections[0]);
            }

            if (!StringUtils.isNullOrEmpty(sections[1])) {
                if (!sections[1].startsWith("&C")) {
                    builder.append("&C");
                }

                builder.append(sections[1]);
            }

            if (!StringUtils.isNullOrEmpty(sections[2])) {
                if (!sections[2].startsWith("&R")) {
                    builder.append("&R");
                }

                builder.append(sections[2]);
            }

            if (builder.length() > 255) {
                return builder.substring(0, 255);
            } else {
                return StringBuilderUtils.toText(builder);
            }
        }
    }

    /**
     * Here index 0 means first page, 1 odd pages and 2 even pages, not left, center and right. Any
     * other index returns "".
     */
    String getSectionText(boolean header, int index) {
        if (header) {
            switch (index) {
                case 0:
                    return joinSections(this.firstHeaders);
                case 1:
                    return joinSections(this.oddHeaders);
                case 2:
                    return joinSections(this.evenHeaders);
            }
        } else {
            switch (index) {
                case 0:
                    return joinSections(this.firstFooters);
                case 1:
                    return joinSections(this.oddFooters);
                case 2:
                    return joinSections(this.evenFooters);
            }
        }

        return "";
    }

    public void setEvenHeader(int index, String text) {
        if (this.evenHeaders == null) {
            this.evenHeaders = new String[3];
        }

        setSectionText(this.evenHeaders, index, text);
    }

    public void setEvenFooter(int index, String text) {
        if (this.evenFooters == null) {
            this.evenFooters = new String[3];
        }

        setSectionText(this.evenFooters, index, text);
    }

    String getEvenFooterFormatted(int index) {
        if (index >= 0 && index <= 2) {
            if (this.evenFooters == null) {
                return null;
            } else {
                String text = this.evenFooters[index];
                if (text != null) {
                    text = getHeaderFooterPattern().replaceAll(text, "");
                }

                return text;
            }
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    String getEvenHeaderFormatted(int index) {
        if (index >= 0 && index <= 2) {
            if (this.evenHeaders == null) {
                return null;
            } else {
                String text = this.evenHeaders[index];
                if (text != null) {
                    text = getHeaderFooterPattern().replaceAll(text, "");
                }

                return text;
            }
        } else {
            throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    public boolean getPrintAllPages() {
        return (this.flags & 255 & 1) != 0;
    }

    public void setPrintAllPages(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags | 1);
        } else {
            // -2 is the complement of 1, so only the all-pages bit is cleared; the other flag
            // setters use -3, -5 and -9 the same way.
            this.flags = (byte) (this.flags & -2);
        }

    }

    public boolean getPrintOddPages() {
        return (this.flags & 255 & 2) != 0;
    }

    public void setPrintOddPages(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags | 2);
        } else {
            this.flags = (byte) (this.flags & -3);
        }

    }

    public boolean getPrintEvenPages() {
        return (this.flags & 255 & 4) != 0;
    }

    public void setPrintEvenPages(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags | 4);
        } else {
            this.flags = (byte) (this.flags & -5);
        }

    }

    public boolean getPrintFirstPage() {
        return (this.flags & 255 & 8) != 0;
    }

    public void setPrintFirstPage(boolean value) {
        if (value) {
            this.flags = (byte) (this.flags | 8);
        } else {
            this.flags = (byte) (this.flags & -9);
        }

    }

    // Splits text at &L/&C/&R codes into the left, center and right sections; "&&" is an escaped ampersand.
    static void parseSections(String text, String[] sections) {
        // -1 means no section code has been seen yet.
        int section = -1;
        int segmentStart = 0;

        for (int pos = 0; pos < text.length(); ++pos) {
            if (text.charAt(pos) == '&' && pos + 1 < text.length()) {
                int step = 1;
                int code;
                switch (text.charAt(pos + 1)) {
                    // "&&" skips both characters (here and in the loop step), so an escaped
                    // ampersand never starts a section. An unrecognised code such as "&P" skips
                    // only the '&'.
                    case '&':
                        ++pos;
                        continue;
                    case 'C':
                    case 'c':
                        code = 1;
                        break;
                    case 'L':
                    case 'l':
                        code = 0;
                        break;
                    case 'R':
                    case 'r':
                        code = 2;
                        break;
                    default:
                        continue;
                }

                // Each segment still includes its leading code, which setSectionText strips. Text
                // before the first code goes to the section before that code, never below 0. For
                // "ab&Ccd", "ab" lands in section 0 and "&Ccd" later becomes "cd" in section 1.
                if (pos - segmentStart > 0) {
                    if (segmentStart == 0 && section == -1) {
                        section = code - 1 < 0 ? 0 : code - 1;
                    }

                    setSectionText(sections, section, text.substring(segmentStart, segmentStart + (pos - segmentStart)));
                }

                section = code;
                segmentStart = pos;
            }
        }

        // The trailing segment goes to the last seen section, or to the center when the text has
        // no codes. Sections the text never names keep their earlier values.
        if (segmentStart < text.length()) {
            setSectionText(sections, section == -1 ? 1 : section, text.substring(segmentStart));
        }

    }

    /**
     * Maps section index 0, 1, 2 to 'L', 'C', 'R'. This letter starts every item key and is the
     * code that joinSections adds.
     */
    static char getSectionCode(int index) {
        switch (index) {
            case 0:
                return 'L';
            case 1:
                return 'C';
            case 2:
                return 'R';
            default:
                throw new IllegalArgumentException("The section number is out of range.");
        }
    }

    ShapeCollection2 getItems() {
        if (this.items == null) {
            // The collection is created on first access and bound to this sheet's workbook,
            // drawing host and this page setup as owner, which requires a non-null sheet.
            this.items = new ShapeCollection2(this.sheet.workbook, this.sheet, this.sheet.workbook.getDrawingHost(), this, -1);
        }

        return this.items;
    }

    void setItems(ShapeCollection2 items) {
        this.items = items;
    }

    ShapeCollection2 peekItems() {
        return this.items;
    }

    public OutputContext addHeaderSection(int section, byte[] bytes) throws Exception {
        // The key is the section letter plus "H"; section 1 gives "CH". Only the first shape with
        // that key is removed before the new one is added.
        String key = getSectionCode(section) + "H";
        int index = this.indexOfItem(key);
        if (index != -1) {
            this.getItems().removeShapeAt(index);
        }

        return this.createItem(key, bytes);
    }

    public OutputContext addFooterSection(int section, byte[] bytes) throws Exception {
        String key = getSectionCode(section) + "F";
        int index = this.indexOfItem(key);
        if (index != -1) {
            this.getItems().removeShapeAt(index);
        }

        return this.createItem(key, bytes);
    }

    /**
     * Builds the same "LH"/"CF" style key as addHeaderSection and addFooterSection, without the
     * FIRST or EVEN suffix.
     */
    public OutputContext findPageItem(boolean header, int section) {
        String prefix = "" + getSectionCode(section);
        String key;
        if (header) {
            key = prefix + "H";
        } else {
            key = prefix + "F";
        }

        int index = this.indexOfItem(key);
        if (index != -1) {
            return (OutputContext) this.getItems().shapeAt(index);
        } else {
            return null;
        }
    }

    /**
     * The first flag takes precedence over even: (true, true, true, 2) gives "RHFIRST", and
     * (false, true, false, 0) gives "LFEVEN".
     */
    public OutputContext findItemByFlags(boolean first, boolean even, boolean header, int section) {
        String key = this.buildItemKey(first, even, header, section);
        int index = this.indexOfItem(key);
        if (index != -1) {
            return (OutputContext) this.getItems().shapeAt(index);
        } else {
            return null;
        }
    }

    OutputContext createItem(String key, byte[] bytes) throws Exception {
        // Image type 7 is passed through ImageMetricsReader.normalize before the shape is created.
        if (ImageFormatHelper.detectImageType(bytes) == 7) {
            bytes = ImageMetricsReader.normalize(bytes);
        }

        OutputContext item = new OutputContext(this.getItems());
        item.setBinding(this.getItems().addWithData(item, bytes));
        item.setFormat(null);
        // Storing the key in property 50048 is what lets indexOfItem find this shape later.
        item.getProperties().getPropertyTable().setProperty(50048, 2, key);
        EncryptedBlock block = item.getEncryptedBlock();
        int offsetX = 0;
        int offsetY = 0;
        // Without an encrypted block the placement offsets stay 0.
        if (block != null) {
            offsetX = block.offsetX;
            offsetY = block.offsetY;
        }

        item.setPlacement(0, false, 0.0D, 0.0D, offsetX, offsetY);
        return item;
    }

    private String buildItemKey(boolean first, boolean even, boolean header, int section) {
        StringBuilder builder = new StringBuilder();
        builder.append(getSectionCode(section));
        if (header) {
            builder.append("H");
        } else {
            builder.append("F");
        }

        if (first) {
            builder.append("FIRST");
        } else if (even) {
            builder.append("EVEN");
        }

        return StringBuilderUtils.toText(builder);
    }

    /**
     * Scans shapes in order and returns the position of the first one whose key matches, or -1.
     * The key is read from property 50048 and falls back to 33664 when that is null or empty.
     * Unlike getItems, it never creates the collection.
     */
    private int indexOfItem(String key) {
        if (this.items != null && this.items.getCount() != 0) {
            int index = 0;

            for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ++index) {
                Shape2 shape = (Shape2) iterator.next();
                String shapeKey = shape.getProperties().getPropertyTable().getProperty(50048);
                if (shapeKey == null || "".equals(shapeKey)) {
                    shapeKey = shape.getProperties().getPropertyTable().getProperty(33664);
                }

                if (StringUtils.isSame(shapeKey, key)) {
                    return index;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    boolean isCustomPaper() {
        return (this.flagBits & 1) != 0;
    }

    void setCustomPaper(boolean value) {
        if (value) {
            this.flagBits = (short) (this.flagBits | 1);
        } else {
            this.flagBits = (short) (this.flagBits & -2);
        }

    }

    /**
     * Bit 2 is cleared by setFirstRow, setFirstColumn, setFirstPosition and setZoom.
     */
    void setDraftFlag(boolean value) {
        if (value) {
            this.flagBits = (short) (this.flagBits | 2);
        } else {
            this.flagBits = (short) (this.flagBits & -3);
        }

    }

    boolean isMirrored() {
        return (this.flagBits & 4) != 0;
    }

    void setMirrored(boolean value) {
        if (value) {
            this.flagBits = (short) (this.flagBits | 4);
        } else {
            this.flagBits = (short) (this.flagBits & -5);
        }

    }

    boolean isCenteredHorizontally() {
        return (this.flagBits & 8) != 0;
    }

    void setCenteredHorizontally(boolean value) {
        if (value) {
            this.flagBits = (short) (this.flagBits | 8);
        } else {
            this.flagBits = (short) (this.flagBits & -9);
        }

    }

    boolean isCenteredVertically() {
        return (this.flagBits & 32) != 0;
    }

    /**
     * Bit 32 is cleared whenever setOrientation runs.
     */
    void setCenteredVertically(boolean value) {
        if (value) {
            this.flagBits = (short) (this.flagBits | 32);
        } else {
            this.flagBits = (short) (this.flagBits & -33);
        }

    }
}
