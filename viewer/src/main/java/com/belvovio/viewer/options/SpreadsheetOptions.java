package com.belvovio.viewer.options;

/**
 * Options for rendering spreadsheets.
 */
public class SpreadsheetOptions {
    private int countRowsPerPage = 50;
    private int countColumnsPerPage;
    private boolean renderGridLines;
    private boolean renderHeadings;
    private boolean renderHiddenRows;
    private boolean renderHiddenColumns;
    private boolean renderPrintArea;
    private boolean renderByPageBreaks;
    private boolean onePagePerSheet = true;
    private boolean skipEmptyRows;
    private boolean skipEmptyColumns;
    private TextOverflowMode textOverflowMode = TextOverflowMode.OVERLAY_IF_NEXT_IS_EMPTY;
    private double leftMargin = -1d;
    private double rightMargin = -1d;
    private double topMargin = -1d;
    private double bottomMargin = -1d;
    private boolean detectSeparator;
    private boolean plainText;

    /**
     * Creates the options with their defaults.
     */
    public SpreadsheetOptions() {
    }

    /**
     * Gets the rows on one page.
     *
     * @return the value.
     */
    public int getCountRowsPerPage() {
        return this.countRowsPerPage;
    }

    /**
     * Sets the rows on one page.
     *
     * @param countRowsPerPage the value.
     */
    public void setCountRowsPerPage(final int countRowsPerPage) {
        this.countRowsPerPage = countRowsPerPage;
    }

    /**
     * Gets the columns on one page; 0 puts all columns of the rows on the page.
     *
     * @return the value.
     */
    public int getCountColumnsPerPage() {
        return this.countColumnsPerPage;
    }

    /**
     * Sets the columns on one page; 0 puts all columns of the rows on the page.
     *
     * @param countColumnsPerPage the value.
     */
    public void setCountColumnsPerPage(final int countColumnsPerPage) {
        this.countColumnsPerPage = countColumnsPerPage;
    }

    /**
     * Gets whether grid lines are drawn.
     *
     * @return the value.
     */
    public boolean isRenderGridLines() {
        return this.renderGridLines;
    }

    /**
     * Sets whether grid lines are drawn.
     *
     * @param renderGridLines the value.
     */
    public void setRenderGridLines(final boolean renderGridLines) {
        this.renderGridLines = renderGridLines;
    }

    /**
     * Gets whether row and column headings are drawn.
     *
     * @return the value.
     */
    public boolean isRenderHeadings() {
        return this.renderHeadings;
    }

    /**
     * Sets whether row and column headings are drawn.
     *
     * @param renderHeadings the value.
     */
    public void setRenderHeadings(final boolean renderHeadings) {
        this.renderHeadings = renderHeadings;
    }

    /**
     * Gets whether hidden rows are rendered.
     *
     * @return the value.
     */
    public boolean isRenderHiddenRows() {
        return this.renderHiddenRows;
    }

    /**
     * Sets whether hidden rows are rendered.
     *
     * @param renderHiddenRows the value.
     */
    public void setRenderHiddenRows(final boolean renderHiddenRows) {
        this.renderHiddenRows = renderHiddenRows;
    }

    /**
     * Gets whether hidden columns are rendered.
     *
     * @return the value.
     */
    public boolean isRenderHiddenColumns() {
        return this.renderHiddenColumns;
    }

    /**
     * Sets whether hidden columns are rendered.
     *
     * @param renderHiddenColumns the value.
     */
    public void setRenderHiddenColumns(final boolean renderHiddenColumns) {
        this.renderHiddenColumns = renderHiddenColumns;
    }

    /**
     * Gets whether only the print area of a sheet is rendered.
     *
     * @return the value.
     */
    public boolean isRenderPrintArea() {
        return this.renderPrintArea;
    }

    /**
     * Sets whether only the print area of a sheet is rendered.
     *
     * @param renderPrintArea the value.
     */
    public void setRenderPrintArea(final boolean renderPrintArea) {
        this.renderPrintArea = renderPrintArea;
    }

    /**
     * Gets whether pages follow the page breaks of the sheets.
     *
     * @return the value.
     */
    public boolean isRenderByPageBreaks() {
        return this.renderByPageBreaks;
    }

    /**
     * Sets whether pages follow the page breaks of the sheets.
     *
     * @param renderByPageBreaks the value.
     */
    public void setRenderByPageBreaks(final boolean renderByPageBreaks) {
        this.renderByPageBreaks = renderByPageBreaks;
    }

    /**
     * Gets whether each sheet is rendered on one page.
     *
     * @return the value.
     */
    public boolean isOnePagePerSheet() {
        return this.onePagePerSheet;
    }

    /**
     * Sets whether each sheet is rendered on one page.
     *
     * @param onePagePerSheet the value.
     */
    public void setOnePagePerSheet(final boolean onePagePerSheet) {
        this.onePagePerSheet = onePagePerSheet;
    }

    /**
     * Gets whether empty rows are skipped.
     *
     * @return the value.
     */
    public boolean isSkipEmptyRows() {
        return this.skipEmptyRows;
    }

    /**
     * Sets whether empty rows are skipped.
     *
     * @param skipEmptyRows the value.
     */
    public void setSkipEmptyRows(final boolean skipEmptyRows) {
        this.skipEmptyRows = skipEmptyRows;
    }

    /**
     * Gets whether empty columns are skipped.
     *
     * @return the value.
     */
    public boolean isSkipEmptyColumns() {
        return this.skipEmptyColumns;
    }

    /**
     * Sets whether empty columns are skipped.
     *
     * @param skipEmptyColumns the value.
     */
    public void setSkipEmptyColumns(final boolean skipEmptyColumns) {
        this.skipEmptyColumns = skipEmptyColumns;
    }

    /**
     * Gets how text wider than its cell is shown.
     *
     * @return the value.
     */
    public TextOverflowMode getTextOverflowMode() {
        return this.textOverflowMode;
    }

    /**
     * Sets how text wider than its cell is shown.
     *
     * @param textOverflowMode the value.
     */
    public void setTextOverflowMode(final TextOverflowMode textOverflowMode) {
        this.textOverflowMode = textOverflowMode;
    }

    /**
     * Gets the left margin in centimetres for PDF output; negative keeps the margin of the sheet.
     *
     * @return the value.
     */
    public double getLeftMargin() {
        return this.leftMargin;
    }

    /**
     * Sets the left margin in centimetres for PDF output; negative keeps the margin of the sheet.
     *
     * @param leftMargin the value.
     */
    public void setLeftMargin(final double leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * Gets the right margin in centimetres for PDF output; negative keeps the margin of the sheet.
     *
     * @return the value.
     */
    public double getRightMargin() {
        return this.rightMargin;
    }

    /**
     * Sets the right margin in centimetres for PDF output; negative keeps the margin of the sheet.
     *
     * @param rightMargin the value.
     */
    public void setRightMargin(final double rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Gets the top margin in centimetres for PDF output; negative keeps the margin of the sheet.
     *
     * @return the value.
     */
    public double getTopMargin() {
        return this.topMargin;
    }

    /**
     * Sets the top margin in centimetres for PDF output; negative keeps the margin of the sheet.
     *
     * @param topMargin the value.
     */
    public void setTopMargin(final double topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gets the bottom margin in centimetres for PDF output; negative keeps the margin of the sheet.
     *
     * @return the value.
     */
    public double getBottomMargin() {
        return this.bottomMargin;
    }

    /**
     * Sets the bottom margin in centimetres for PDF output; negative keeps the margin of the sheet.
     *
     * @param bottomMargin the value.
     */
    public void setBottomMargin(final double bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Gets whether CSV and TSV files are read again with a semicolon separator when one column is found.
     *
     * @return the value.
     */
    public boolean isDetectSeparator() {
        return this.detectSeparator;
    }

    /**
     * Sets whether CSV and TSV files are read again with a semicolon separator when one column is found.
     *
     * @param detectSeparator the value.
     */
    public void setDetectSeparator(final boolean detectSeparator) {
        this.detectSeparator = detectSeparator;
    }

    /**
     * Gets whether sheets are rendered as plain text without render settings.
     *
     * @return the value.
     */
    public boolean isPlainText() {
        return this.plainText;
    }

    /**
     * Sets whether sheets are rendered as plain text without render settings.
     *
     * @param plainText the value.
     */
    public void setPlainText(final boolean plainText) {
        this.plainText = plainText;
    }
}
