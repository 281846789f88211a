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
     */
    public int getCountRowsPerPage() {
        return this.countRowsPerPage;
    }

    /**
     * Sets the rows on one page.
     */
    public void setCountRowsPerPage(int countRowsPerPage) {
        this.countRowsPerPage = countRowsPerPage;
    }

    /**
     * Gets the columns on one page; 0 puts all columns of the rows on the page.
     */
    public int getCountColumnsPerPage() {
        return this.countColumnsPerPage;
    }

    /**
     * Sets the columns on one page; 0 puts all columns of the rows on the page.
     */
    public void setCountColumnsPerPage(int countColumnsPerPage) {
        this.countColumnsPerPage = countColumnsPerPage;
    }

    /**
     * Gets whether grid lines are drawn.
     */
    public boolean isRenderGridLines() {
        return this.renderGridLines;
    }

    /**
     * Sets whether grid lines are drawn.
     */
    public void setRenderGridLines(boolean renderGridLines) {
        this.renderGridLines = renderGridLines;
    }

    /**
     * Gets whether row and column headings are drawn.
     */
    public boolean isRenderHeadings() {
        return this.renderHeadings;
    }

    /**
     * Sets whether row and column headings are drawn.
     */
    public void setRenderHeadings(boolean renderHeadings) {
        this.renderHeadings = renderHeadings;
    }

    /**
     * Gets whether hidden rows are rendered.
     */
    public boolean isRenderHiddenRows() {
        return this.renderHiddenRows;
    }

    /**
     * Sets whether hidden rows are rendered.
     */
    public void setRenderHiddenRows(boolean renderHiddenRows) {
        this.renderHiddenRows = renderHiddenRows;
    }

    /**
     * Gets whether hidden columns are rendered.
     */
    public boolean isRenderHiddenColumns() {
        return this.renderHiddenColumns;
    }

    /**
     * Sets whether hidden columns are rendered.
     */
    public void setRenderHiddenColumns(boolean renderHiddenColumns) {
        this.renderHiddenColumns = renderHiddenColumns;
    }

    /**
     * Gets whether only the print area of a sheet is rendered.
     */
    public boolean isRenderPrintArea() {
        return this.renderPrintArea;
    }

    /**
     * Sets whether only the print area of a sheet is rendered.
     */
    public void setRenderPrintArea(boolean renderPrintArea) {
        this.renderPrintArea = renderPrintArea;
    }

    /**
     * Gets whether pages follow the page breaks of the sheets.
     */
    public boolean isRenderByPageBreaks() {
        return this.renderByPageBreaks;
    }

    /**
     * Sets whether pages follow the page breaks of the sheets.
     */
    public void setRenderByPageBreaks(boolean renderByPageBreaks) {
        this.renderByPageBreaks = renderByPageBreaks;
    }

    /**
     * Gets whether each sheet is rendered on one page.
     */
    public boolean isOnePagePerSheet() {
        return this.onePagePerSheet;
    }

    /**
     * Sets whether each sheet is rendered on one page.
     */
    public void setOnePagePerSheet(boolean onePagePerSheet) {
        this.onePagePerSheet = onePagePerSheet;
    }

    /**
     * Gets whether empty rows are skipped.
     */
    public boolean isSkipEmptyRows() {
        return this.skipEmptyRows;
    }

    /**
     * Sets whether empty rows are skipped.
     */
    public void setSkipEmptyRows(boolean skipEmptyRows) {
        this.skipEmptyRows = skipEmptyRows;
    }

    /**
     * Gets whether empty columns are skipped.
     */
    public boolean isSkipEmptyColumns() {
        return this.skipEmptyColumns;
    }

    /**
     * Sets whether empty columns are skipped.
     */
    public void setSkipEmptyColumns(boolean skipEmptyColumns) {
        this.skipEmptyColumns = skipEmptyColumns;
    }

    /**
     * Gets how text wider than its cell is shown.
     */
    public TextOverflowMode getTextOverflowMode() {
        return this.textOverflowMode;
    }

    /**
     * Sets how text wider than its cell is shown.
     */
    public void setTextOverflowMode(TextOverflowMode textOverflowMode) {
        this.textOverflowMode = textOverflowMode;
    }

    /**
     * Gets the left margin in centimetres for PDF output; negative keeps the margin of the sheet.
     */
    public double getLeftMargin() {
        return this.leftMargin;
    }

    /**
     * Sets the left margin in centimetres for PDF output; negative keeps the margin of the sheet.
     */
    public void setLeftMargin(double leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * Gets the right margin in centimetres for PDF output; negative keeps the margin of the sheet.
     */
    public double getRightMargin() {
        return this.rightMargin;
    }

    /**
     * Sets the right margin in centimetres for PDF output; negative keeps the margin of the sheet.
     */
    public void setRightMargin(double rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Gets the top margin in centimetres for PDF output; negative keeps the margin of the sheet.
     */
    public double getTopMargin() {
        return this.topMargin;
    }

    /**
     * Sets the top margin in centimetres for PDF output; negative keeps the margin of the sheet.
     */
    public void setTopMargin(double topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Gets the bottom margin in centimetres for PDF output; negative keeps the margin of the sheet.
     */
    public double getBottomMargin() {
        return this.bottomMargin;
    }

    /**
     * Sets the bottom margin in centimetres for PDF output; negative keeps the margin of the sheet.
     */
    public void setBottomMargin(double bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * Gets whether CSV and TSV files are read again with a semicolon separator when one column is found.
     */
    public boolean isDetectSeparator() {
        return this.detectSeparator;
    }

    /**
     * Sets whether CSV and TSV files are read again with a semicolon separator when one column is found.
     */
    public void setDetectSeparator(boolean detectSeparator) {
        this.detectSeparator = detectSeparator;
    }

    /**
     * Gets whether sheets are rendered as plain text without render settings.
     */
    public boolean isPlainText() {
        return this.plainText;
    }

    /**
     * Sets whether sheets are rendered as plain text without render settings.
     */
    public void setPlainText(boolean plainText) {
        this.plainText = plainText;
    }
}
