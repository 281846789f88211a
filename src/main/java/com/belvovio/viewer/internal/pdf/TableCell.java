package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents TableCell.
 */
public final class TableCell implements DeepCloneable {
    private static final Logger LOGGER = Diagnostics.createLogger(TableCell.class.getName());

    /**
     * Text alignment of the cell content.
     */
    private TextAlignment alignment;

    /**
     * The margin of Table Cell.
     */
    private TextStyle margin;

    /**
     * Set once the cell was split, so the top border is not drawn on its continuation.
     */
    private boolean borderDetached;

    /**
     * Flags marking which corners of the table the cell occupies.
     */
    private int cornerFlags;

    // Set when the alignment has been changed.
    private boolean dirty;

    /**
     * Whether the cell border is skipped.
     */
    private boolean noBorder;

    /**
     * The background image which is applied to cell.
     */
    private Rectangle2 backgroundImage;

    /**
     * Border of cell.
     */
    private BorderSides border;

    /**
     * The background of Cell.
     */
    private PdfColor background;

    /**
     * Only read back through getImageSource. layoutContent decides on deleting the downloaded
     * temporary image file from the image data source instead.
     */
    private String imageSource;

    /**
     * The content image {@link ImageContent} which is applied to cell.
     */
    private ImageContent imageData;

    /**
     * Reported by isCustomized. deepClone does not copy it.
     */
    private boolean customized;

    /**
     * Layout elements of the cell, in order. A partial layout removes the items already laid out
     * from the front, so the list shrinks from page to page.
     */
    private ItemCollection2 paragraphs;

    /**
     * Index of the next paragraph to lay out.
     */
    private int pageOffset;

    /**
     * Set from whether the last layoutPartial pass produced any output.
     */
    private boolean fitsPage;

    /**
     * Returns value of wordWrapped property.
     */
    private boolean wordWrapped;

    /**
     * The bounds of Cell.
     */
    private Rectangle3 bounds;

    /**
     * Vertical Alignment of Cell.
     */
    private VerticalAlignment verticalAlignment;

    /**
     * Number of column span.
     */
    private int colSpan;

    /**
     * Number of row span.
     */
    private int rowSpan;

    /**
     * Returns value of width property.
     */
    private double width;

    /**
     * Height taken by the laid out content.
     */
    private double contentHeight;

    /**
     * Indicator whether a cell has overflow.
     */
    private boolean hasOverflow;

    /**
     * Copied by deepClone, unlike the layout state fields.
     */
    private boolean rowEnd;

    /**
     * Indicator whether to draw left border of cell.
     */
    private boolean drawLeftBorder;

    /**
     * Indicator whether to draw right border of cell.
     */
    private boolean drawRightBorder;

    /**
     * Indicator whether row and column spans are applied to the bounds.
     */
    private boolean allowSpan;

    private static int counter = 0;

    private static final NameIndex PROPERTY_NAMES = new NameIndex("IsNoBorder",
            "BackgroundColor", "Alignment", "VerticalAlignment", "IsWordWrapped", "ColSpan", "RowSpan",
            "BackgroundImage", "Border", "DefaultCellTextState", "Margin");

    /**
     * Flag for dirty cell paragraph item.
     *
     * @return Returns value of {@link TableCell#dirty} property.
     */
    boolean isDirty() {
        return dirty;
    }

    /**
     * Setter for dirty cell paragraph item.
     *
     * @param dirty Value of {@link TableCell#dirty} property.
     */
    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Flag for no border.
     *
     * @return If true, by passes border with the cell.
     */
    public boolean isNoBorder() {
        return noBorder;
    }

    /**
     * Setter for no border.
     *
     * @param noBorder If true, the border is not drawn.
     */
    public void setNoBorder(boolean noBorder) {
        this.noBorder = noBorder;
    }

    /**
     * Returns the background image of cell.
     *
     * @return the background image
     */
    public Rectangle2 getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Sets the background image of cell.
     *
     * @param backgroundImage the background image
     */
    public void setBackgroundImage(Rectangle2 backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Returns the cell border.
     *
     * @return Default Cell Border
     */
    public BorderSides getBorder() {
        return border;
    }

    /**
     * Sets the cell border.
     *
     * @param border Sets the border of Cell.
     */
    public void setBorder(BorderSides border) {
        this.border = border;
    }

    /**
     * Returns the cell background color.
     *
     * @return Background of Cell.
     */
    public PdfColor getBackground() {
        return background;
    }

    /**
     * Setter for the cell background color.
     *
     * @param background Sets the background color of Cell.
     */
    public void setBackground(PdfColor background) {
        this.background = background;
    }

    /**
     * Gets the background image path.
     *
     * @return the background image path
     */
    @Deprecated
    public String getImageSource() {
        return imageSource;
    }

    /**
     * Gets the text alignment.
     *
     * @return Text Alignment
     */
    public TextAlignment getAlignment() {
        return alignment;
    }

    /**
     * Gets the image content.
     *
     * @return the imageStream
     */
    public final ImageContent getImageData() {
        return imageData;
    }

    /**
     * Sets the image content.
     *
     * @param value the imageStream to set
     */
    public final void setImageData(ImageContent value) {
        imageData = value;
    }

    /**
     * Sets the text alignment.
     *
     * @param value The alignment.
     */
    public void setAlignment(TextAlignment value) {
        // Marks the cell dirty before storing the value. The dirty flag goes to the layouter along
        // with the alignment, and deepClone carries it over.
        setDirty(true);
        alignment = value;
    }


    /**
     * Gets the margin of Table Cell.
     *
     * @return Cell Margin.
     */
    public TextStyle getMargin() {
        // Created on first read, so this never returns null. After setMargin(null), the next read
        // creates a fresh default style.
        if (margin == null) {
            margin = new TextStyle();
        }
        return margin;
    }

    /**
     * Sets the margin of Table Cell.
     *
     * @param margin the margin
     */
    public void setMargin(TextStyle margin) {
        this.margin = margin;
    }

    /**
     * Returns the flag indicating the cell contents have been customized.
     *
     * @return the flag
     */
    public final boolean isCustomized() {
        return customized;
    }

    /**
     * Gets the item paragraph.
     *
     * @return Paragraph collection
     */
    public ItemCollection2 getParagraphs() {
        return paragraphs;

    }

    /**
     * Sets the item paragraph.
     *
     * @param value Paragraph.
     */
    public void setParagraphs(ItemCollection2 value) {
        paragraphs = value;
    }

    /**
     * Returns the index of the next paragraph to lay out.
     *
     * @return Returns value of this cell page offset.
     */
    int getPageOffset() {
        return pageOffset;
    }

    /**
     * Sets the index of the next paragraph to lay out.
     *
     * @param pageOffset Sets this cell page offset value.
     */
    private void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    /**
     * Returns a value indicating whether the content is about the page width or not.
     *
     * @return Flag indicating whether cell paragraphs will fit the page width.
     */
    boolean isFitsPage() {
        return fitsPage;
    }

    /**
     * Sets the fitsPage property.
     *
     * @param fitsPage the flag to set
     */
    void setFitsPage(boolean fitsPage) {
        this.fitsPage = fitsPage;
    }

    /**
     * Gets a value indicating whether items inside cell are word wrapped with respect to the cell width.
     *
     * @return the flag
     */
    public boolean isWordWrapped() {
        return wordWrapped;
    }

    /**
     * Sets a value indicating whether items inside cell are word wrapped with respect to the cell width.
     *
     * @param value the flag to set
     */
    public void setWordWrapped(boolean value) {
        wordWrapped = value;
    }

    /**
     * Gets the bounds of Cell.
     *
     * @return the bounds of the parent cell
     */
    Rectangle3 getBounds() {
        return bounds;
    }

    /**
     * Sets the bounds of Cell.
     *
     * @param bounds Sets the new bounds for the parent cell
     */
    void setBounds(Rectangle3 bounds) {
        this.bounds = bounds;
    }

    /**
     * Gets alignment of text vertically.
     *
     * @return VerticalAlignment
     */
    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Sets alignment of text vertically.
     *
     * @param verticalAlignment Sets the vertical alignment.
     */
    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * Returns column span for a cell
     *
     * @return Column span property value.
     */
    public int getColSpan() {
        return colSpan;
    }

    /**
     * Sets column span for a cell
     *
     * @param value Column span property value.
     */
    public void setColSpan(int value) {
        colSpan = value;
    }

    /**
     * Returns row span for a cell.
     *
     * @return Row span property value.
     */
    public int getRowSpan() {
        return rowSpan;
    }

    /**
     * Sets row span for a cell.
     *
     * @param value Row span property value.
     */
    public void setRowSpan(int value) {
        rowSpan = value;
    }

    /**
     * Returns width of the cell.
     *
     * @return Width property value.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Sets width of the cell.
     *
     * @param value Width property value.
     */
    public void setWidth(double value) {
        width = value;
    }

    /**
     * Gets the height taken by the laid out content.
     *
     * @return the height of content cell
     */
    double getContentHeight() {
        return contentHeight;
    }

    /**
     * Sets the height taken by the laid out content.
     *
     * @param value the height of content cell
     */
    void setContentHeight(double value) {
        contentHeight = value;
    }

    /**
     * Gets an indicator whether a cell has overflow.
     *
     * @return Returns true if cell has overflow else false.
     */
    boolean hasOverflow() {
        return hasOverflow;
    }

    /**
     * Sets an indicator {@code hasOverflow}
     *
     * @param hasOverflow Sets the value of {@code hasOverflow} property.
     */
    void setOverflow(boolean hasOverflow) {
        this.hasOverflow = hasOverflow;
    }

    /**
     * Gets the rowEnd flag.
     *
     * @return Returns the rowEnd value.
     */
    boolean isRowEnd() {
        return rowEnd;
    }

    /**
     * Sets the rowEnd flag.
     *
     * @param rowEnd Sets the value of isRowEnd.
     */
    void setRowEnd(boolean rowEnd) {
        this.rowEnd = rowEnd;
    }

    /**
     * Gets an indicator whether to draw left border of cell.
     *
     * @return Returns value of {@link TableCell#drawLeftBorder}
     */
    final boolean isDrawLeftBorder() {
        return drawLeftBorder;
    }

    /**
     * Sets an indicator whether to draw left border of cell.
     *
     * @param drawLeftBorder Sets value of drawLeftBorder property.
     */
    final void setDrawLeftBorder(boolean drawLeftBorder) {
        this.drawLeftBorder = drawLeftBorder;
    }

    /**
     * Gets an indicator whether to draw right border.
     *
     * @return Returns value of drawRightBorder property.
     */
    final boolean isDrawRightBorder() {
        return drawRightBorder;
    }

    /**
     * Sets an indicator whether to draw right border.
     *
     * @param drawRightBorder Sets value of drawRightBorder property.
     */
    final void setDrawRightBorder(boolean drawRightBorder) {
        this.drawRightBorder = drawRightBorder;
    }

    /**
     * Returns the first table among the cell paragraphs.
     *
     * @return Table Section, or null if there is none.
     */
    Table getFirstSection() {
        // Returns the first Table in paragraph order and ignores any later ones. Returns null both
        // for an empty cell and for one holding no table.
        if (getParagraphs().getCount() == 0) {
            return null;
        }
        for (LayoutElement item : getParagraphs()) {
            if (TypeHelper.isInstance(item, Table.class)) {
                return TypeHelper.cast(item, Table.class);
            }
        }
        return null;
    }

    /**
     * Gets an indicator whether spans are applied to the bounds.
     *
     * @return Returns the allowSpan value.
     */
    boolean isAllowSpan() {
        return allowSpan;
    }

    /**
     * Sets an indicator whether spans are applied to the bounds.
     *
     * @param allowSpan Sets the allowSpan value.
     */
    void setAllowSpan(boolean allowSpan) {
        this.allowSpan = allowSpan;
    }

    /**
     * Initializes a new instance of the {@link TableCell} class.
     */
    public TableCell() {
        // A black background is the marker for "no background", which drawBackground skips. Spans
        // of 1 mean the cell covers a single grid position.
        alignment = TextAlignment.Left;
        setBackground(PdfColor.BLACK);
        setParagraphs(new ItemCollection2());
        setVerticalAlignment(VerticalAlignment.Center);
        setWordWrapped(true);
        setColSpan(1);
        setRowSpan(1);
    }

    /**
     * Layout partial table
     *
     * @param section  Table Section
     * @param page     Resources
     * @param cornerX  Corner x
     * @param cornerY  Corner y
     * @param isAsian  Flag passed to the layouter
     * @return If cell has overflow then returns true else returns false.
     */
    boolean layoutPartial(Table section, Page2 page, double cornerX, double cornerY, boolean isAsian) {
        // This is a measuring pass: the appearance elements produced here are discarded. Only the
        // overflow flag, content height, output flag and resume index are kept. Bounds must
        // already be computed.
        FragmentLayouter frag = null;
        GenericList<AppearanceElement> contentList = new GenericList<AppearanceElement>();
        frag = new FragmentLayouter(page, getParagraphs(), contentList, getBounds().getWidth(),
                getBounds().getHeight(), getBackgroundImage(), getBounds().getLowerLeftX(), cornerY,
                isWordWrapped(), true, isAsian, section.isSpanning(), getAlignment(), isDirty(),
                getVerticalAlignment(), cornerX, section);
        // Overflow needs both an incomplete layout and paragraphs left over. A layouter that stops
        // exactly after the last item does not count as overflow.
        setOverflow(!frag.layoutAll() && frag.getCurrentIndex() < getParagraphs().getCount());
        // Height is measured downward from the top of the bounds; e.g. a top of 700 and a lowest
        // line at 640 give 60.
        setContentHeight(getBounds().getUpperRightY() - frag.getLowestY());
        setFitsPage(frag.getHasOutput());
        // layoutContent lays out again later and overwrites this index.
        setPageOffset(frag.getCurrentIndex());
        return hasOverflow();
    }

    /**
     * Merges the given text style into the state of every paragraph of the cell.
     *
     * @param state the text style to merge
     */
    void applyMargin(TextStyle state) {
        // Only Paragraph items take the style; tables and other elements keep theirs.
        for (LayoutElement item : getParagraphs()) {
            if (TypeHelper.isInstance(item, Paragraph.class)) {
                TypeHelper.cast(item, Paragraph.class).getState().mergeFrom(state);
            }
        }
    }

    /**
     * Draws the cell border along the four sides of the cell.
     */
    private void drawBorder(GenericList<AppearanceElement> appearance, Table section) {
        // Nothing is drawn when the cell opts out of borders, even if a border is set.
        if (isNoBorder()) {
            return;
        }

        Rectangle3 bounds = getBounds();
        BorderSides border = getBorder();
        if (border != null) {
            // Works on a copy, so clearing sides below never changes the cell's own border for
            // later pages.
            border = TypeHelper.cast(border.deepClone(), BorderSides.class);
            // The continuation of a split cell omits its top line, because the earlier part ended
            // without a bottom line.
            if (borderDetached) {
                border.setTop(null);
            }
            // With zero row padding, an overflowing cell leaves its bottom open and marks itself
            // so that the next drawn part omits its top.
            if (hasOverflow() && section.getRowPadding() == 0) {
                borderDetached = hasOverflow();
                border.setBottom(null);
            }
            // Widens a copy of the bounds by the right line width and drops that side from the
            // lines drawn here; e.g. a right edge of 100 with a 2-wide line becomes 102. The right
            // side must be set whenever this flag is.
            if (isDrawRightBorder()) {
                bounds = TypeHelper.cast(bounds.deepClone(), Rectangle3.class);
                bounds.setUpperRightX(bounds.getUpperRightX() + border.getRight().getLineWidth());
                border.setRight(null);
            }
            // The same applies on the left: a left edge of 10 with a 1-wide line becomes 9. The
            // left side must be set whenever this flag is.
            if (isDrawLeftBorder()) {
                bounds = TypeHelper.cast(bounds.deepClone(), Rectangle3.class);
                bounds.setLowerLeftX(bounds.getLowerLeftX() - border.getLeft().getLineWidth());
                border.setLeft(null);
            }
        }
        Table.drawBorderLines(border, new DoublePoint(bounds.getLowerLeftX(),
                getBounds().getUpperRightY()),
                new DoublePoint(bounds.getUpperRightX(), bounds.getLowerLeftY()),
                appearance, 0);
    }

    /**
     * Draws the cell background on whole cell.
     *
     * @param appearance Graphic resources
     * @param explicitEnd Explicit end.
     */
    final void drawBackground(GenericList<AppearanceElement> appearance, double explicitEnd) {
        // the default background is not drawn
        if (!PdfColor.notEqual(getBackground(), PdfColor.BLACK)) {
            // As a result, a background explicitly set to black is never filled either.
            return;
        }
        // The names are crossed: leftOffset grows the width on the right, and rightOffset moves
        // the start left. For bounds 10..110 with a left line of 1 and a right line of 2, the fill
        // starts at 9 and is 103 wide.
        float leftOffset = 0;
        float rightOffset = 0;
        if (getBorder() != null) {
            if (isDrawRightBorder() && getBorder().getRight() != null) {
                leftOffset = getBorder().getRight().getLineWidth();
            }
            if (isDrawLeftBorder() && getBorder().getLeft() != null) {
                rightOffset = getBorder().getLeft().getLineWidth();
            }
        }
        // The height is lower Y minus upper Y and is therefore negative; e.g. 500 - 700 gives
        // -200, so the fill runs down from the top corner.
        Table.fillBackground(new DoublePoint(getBounds().getLowerLeftX() - rightOffset, getBounds().getUpperRightY()),
                getBounds().getUpperRightX() - getBounds().getLowerLeftX() + leftOffset + rightOffset, getBounds().getLowerLeftY() - getBounds().getUpperRightY(), getBackground(), appearance, cornerFlags, explicitEnd);
    }

    /**
     * Lays the cell content.
     *
     * @param section     Parent section.
     * @param page        Resources
     * @param availHeight Available length
     * @param isPartial   Partial cell layout property.
     */
    GenericList<AppearanceElement> layoutContent(Table section, Page2 page, double availHeight, boolean isPartial) {
        GenericList<AppearanceElement> contentList = new GenericList<AppearanceElement>();

        // With no data stream, the source is fetched to a local file if remote and opened from
        // there. Either stream, including one supplied with the image data, is closed after
        // rendering, even on failure.
        if (getImageData() != null) {
            Stream imageStream = null;
            String filename = null;
            try {
                if (getImageData().getDataStream() == null) {
                    filename = ImageContent.downloadIfRemote(getImageData().getSource());
                    imageStream = new FileStream2(filename, 3);
                } else {
                    imageStream = getImageData().getDataStream();
                }
                contentList.addRange(page.renderStream(imageStream, getBounds(), new PredictorParams(0), true, false));

            } finally {
                if (imageStream != null) {
                    imageStream.close();
                }
            }
            // The temporary download is removed only for "http" sources that produced a file name.
            // Deletion failures are logged and swallowed, so rendering still succeeds.
            if (getImageData().getSource() != null &&
                    getImageData().getSource().startsWith("http") && filename != null) {
                try {
                    TempFiles.deleteTempFile(filename);
                    File file = new File(filename);
                    if (file.exists()) {
                        if (!file.delete())
                            LOGGER.log(Level.INFO, "Temp file can't be deleted.");
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.INFO, "Exception occur", e);
                }
            }
        }

        // Offset from the top for vertical alignment, using the height measured by layoutPartial.
        // E.g. 100 available and 60 used give 20 for Center and 40 for Bottom. A zero height means
        // nothing was measured, so no offset is applied.
        double distance = 0;
        if (getVerticalAlignment() == VerticalAlignment.Center &&
                availHeight > getContentHeight() && getContentHeight() != 0) {
            distance = (availHeight - getContentHeight()) / 2;
        }
        if (getVerticalAlignment() == VerticalAlignment.Bottom &&
                availHeight > getContentHeight() && getContentHeight() != 0) {
            distance = availHeight - getContentHeight();
        }
        VerticalAlignment tle = VerticalAlignment.Top;
        double height = getContentHeight();
        // A cell spanning rows lays out into its full bounds height. The layouter then applies the
        // vertical alignment itself instead of this offset.
        if (getRowSpan() != 1) {
            height = getBounds().getHeight();
            tle = getVerticalAlignment();
            distance = 0;
        }
        FragmentLayouter frag = null;
        frag = new FragmentLayouter(page, getParagraphs(), contentList, getBounds().getWidth(),
                height, getBackgroundImage(), getBounds().getLowerLeftX(),
                getBounds().getUpperRightY() - distance, isWordWrapped(), false, !isPartial,
                section.isSpanning(), getAlignment(), isDirty(), tle,
                getBounds().getLowerLeftY(),  section);
        boolean isFullyLaid = frag.layoutAll();

        // Records the current layout position so that the cell can be laid out part by part
        setPageOffset(frag.getCurrentIndex());
        // In a partial layout, the laid out paragraphs are dropped from the front so the next page
        // starts with the rest. The count check keeps removeRange within the list.
        if (isFullyLaid && isPartial && getParagraphs().getCount() >= frag.getCurrentIndex()) {
            getParagraphs().removeRange(0, frag.getCurrentIndex());
        }
        // The border is added after the content so it is painted over it. It relies on hasOverflow
        // having been set by the preceding layoutPartial.
        drawBorder(contentList, section);
        return contentList;
    }

    /**
     * Makes a deep clone of the table cell.
     *
     * @return A copy of this instance.
     */
    @Override
    public Object deepClone() {
        // Margin and layout state (bounds, heights, overflow, offset, corner flags, detached
        // border) are not copied, so the clone lays out afresh. wordWrapped takes the
        // constructor's true rather than this cell's value. Image data and background color are
        // shared with this cell, not copied.
        TableCell newCell = new TableCell();
        newCell.setNoBorder(isNoBorder());
        newCell.setRowSpan(getRowSpan());
        newCell.setColSpan(getColSpan());
        newCell.setWidth(getWidth());
        newCell.setRowEnd(isRowEnd());
        newCell.setAllowSpan(isAllowSpan());
        newCell.setVerticalAlignment(getVerticalAlignment());
        newCell.setAlignment(getAlignment());
        newCell.setDirty(isDirty());
        newCell.setImageData(getImageData());
        newCell.setBackground(getBackground());
        if (getBackgroundImage() != null) {
            newCell.setBackgroundImage(TypeHelper.cast(getBackgroundImage().deepClone(), Rectangle2.class));
        }
        if (getBorder() != null) {
            newCell.setBorder(TypeHelper.cast(getBorder().deepClone(), BorderSides.class));
        }
        for (int i = 0; i < getParagraphs().getCount(); i++) {
            // Paragraphs are copied through cloneContent; all other elements through deepClone.
            if (TypeHelper.isInstance(getParagraphs().getItem(i), Paragraph.class)) {
                newCell.getParagraphs().add(TypeHelper.cast(TypeHelper.cast(getParagraphs().
                        getItem(i), Paragraph.class).cloneContent(), LayoutElement.class));
            }
            else {
                newCell.getParagraphs().add(TypeHelper.cast(getParagraphs().getItem(i).deepClone(), LayoutElement.class));
            }
        }
        return newCell;
    }

    /**
     * Sets bit 1 for top-left, 2 for top-right, 4 for bottom-right and 8 for bottom-left, taking
     * row 0 as the top. Bits are only ever added: a one-row, one-cell table gets 15, and repeated
     * calls accumulate.
     */
    void computeCornerFlags(int rowIdx, int rowCount, int cellIdx, int cellCount) {
        if (rowIdx == 0 && cellIdx == 0) {
            cornerFlags |= 1;
        }
        if (rowIdx == 0 && cellIdx == cellCount - 1) {
            cornerFlags |= 2;
        }
        if (rowIdx == rowCount - 1 && cellIdx == cellCount - 1) {
            cornerFlags |= 4;
        }
        if (rowIdx == rowCount - 1 && cellIdx == 0) {
            cornerFlags |= 8;
        }
    }

    /**
     * Computes the Bounds of the cell content.
     *
     * @param actualX X
     * @param actualY Y
     * @param row     Table Row.
     * @param section Table Section.
     * @param cellNum Cell index.
     * @param rowFix  Fixed row height.
     */
    final void computeBounds(double actualX, double actualY, TableRow row,
                             Table section, int cellNum, double rowFix) {

        // rowNum is -1 when the row is not in the section.
        int rowNum = section.getRows().indexOf(row);
        // Corner flags are set only for tables whose border width is exactly 1.
        if (section.getBorderWidth() == 1) {
            computeCornerFlags(rowNum, section.getRows().getCount(), cellNum, row.getCells().getCount());
        }
        double leftBorder = 0, rightBorder = 0, topBorder = 0;
        if (getBorder() != null) {
            leftBorder = Table.getBorderLineWidth(getBorder().getLeft());
            rightBorder = Table.getBorderLineWidth(getBorder().getRight());
            topBorder = Table.getBorderLineWidth(getBorder().getTop());
        }
        double rowSpanHeight = 0;
        double colSpanWidth = 0;
        // A row-spanning cell extends upward over the rowSpan - 1 rows above it; e.g. rowSpan 3 on
        // row 5 adds the heights of rows 4 and 3. Rows with an index below the row padding are
        // skipped, unless that padding is 2 or more.
        if (getRowSpan() > 1 && isAllowSpan()) {
            for (int idx = rowNum - 1; idx > rowNum - getRowSpan(); idx--) {
                if (idx >= section.getRowPadding() || section.getRowPadding() >= 2) {
                    rowSpanHeight += section.getRows().getRow(idx).getRowHeight();
                }
            }
        }
        // Likewise, a column span extends left over the colSpan - 1 preceding cells of the same
        // row, skipping indexes before the first cell.
        if (getColSpan() > 1 && isAllowSpan()) {
            for (int idx = cellNum - 1; idx > cellNum - getColSpan(); idx--) {
                if (idx >= 0) {
                    colSpanWidth += section.getRows().getRow(rowNum).getCells().getCell(idx).getWidth();
                }
            }
        }
        // Y grows upward. E.g. actualX 50, width 100 and left and right lines of 1 give x from 51
        // to 149. actualY 700, a top line of 1 and rowFix 20 give an upper Y of 699 and a lower Y
        // of 679. Span sizes push the left edge further left and the top further up.
        setBounds(new Rectangle3(actualX + leftBorder - colSpanWidth, actualY + rowSpanHeight - topBorder,
                actualX + getWidth() - rightBorder, actualY - topBorder - rowFix));
    }
}
