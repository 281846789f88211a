// Stand-in for an absent class of the bundled engine: options of saving a sheet as an HTML table.
package com.belvovio.viewer.internal.shapes;

/**
 * Options of saving the active sheet as HTML.
 */
public class HtmlSaveOptions extends WorkbookSaveOptions
{
    boolean exportImagesAsBase64;
    boolean exportActiveWorksheetOnly;
    boolean exportHiddenWorksheet;
    boolean exportPrintAreaOnly;
    int hiddenColDisplayType;
    String defaultFontName;
    boolean exportComments;
    boolean exportHeadings;
    boolean exportGridLines;
    boolean exportBogusRowData;
    int htmlCrossStringType;
    String cssPrefix = "";
    ResourceStreamProvider streamProvider;

    /**
     * Creates options for HTML.
     */
    public HtmlSaveOptions()
    {
        super(12);
    }

    /**
     * Creates options for a format (12 HTML).
     */
    public HtmlSaveOptions(final int saveFormat)
    {
        super(saveFormat);
    }

    /** Sets whether only the active sheet is written. */
    public void setExportActiveWorksheetOnly(final boolean value)
    {
        this.exportActiveWorksheetOnly = value;
    }

    /** Sets whether hidden sheets are written. */
    public void setExportHiddenWorksheet(final boolean value)
    {
        this.exportHiddenWorksheet = value;
    }

    /** Sets whether images are written inline as base64. */
    public void setExportImagesAsBase64(final boolean value)
    {
        this.exportImagesAsBase64 = value;
    }

    /** Sets whether only the print area is written. */
    public void setExportPrintAreaOnly(final boolean value)
    {
        this.exportPrintAreaOnly = value;
    }

    /** Sets flags of hidden columns. */
    public void setHiddenColDisplayType(final int value)
    {
        this.hiddenColDisplayType = value;
    }

    /** Sets the default font. */
    public void setDefaultFontName(final String value)
    {
        this.defaultFontName = value;
    }

    /** Sets whether comments are written. */
    public void setExportComments(final boolean value)
    {
        this.exportComments = value;
    }

    /** Sets whether row and column headings are written. */
    public void setExportHeadings(final boolean value)
    {
        this.exportHeadings = value;
    }

    /** Sets whether empty rows are kept. */
    public void setExportBogusRowData(final boolean value)
    {
        this.exportBogusRowData = value;
    }

    /** Sets whether grid lines are drawn. */
    public void setExportGridLines(final boolean value)
    {
        this.exportGridLines = value;
    }

    /** Sets how text crosses cells: 0 default, 3 overlay, 4 hide. */
    public void setHtmlCrossStringType(final int value)
    {
        this.htmlCrossStringType = value;
    }

    /** Sets the CSS class prefix. */
    public void setCssPrefix(final String value)
    {
        this.cssPrefix = value == null ? "" : value;
    }

    /** Sets the provider of resource streams. */
    public void setStreamProvider(final ResourceStreamProvider value)
    {
        this.streamProvider = value;
    }
}
