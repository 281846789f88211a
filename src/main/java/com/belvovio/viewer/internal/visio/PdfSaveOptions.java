package com.belvovio.viewer.internal.visio;

public class PdfSaveOptions extends DrawingSaveOptions {
    
    /**
     * Defaults are 96 dpi on both axes, a start at page index 0, a page count of Integer.MAX_VALUE
     * and jpegQuality 95.
     */
    private int horizontalDpi = 96;
    private int verticalDpi = 96;
    private int pageCount = Integer.MAX_VALUE;
    private int pageIndex = 0;
    private boolean singlePageHidden = false;
    private int imageCount = 0;
    private PdfEncryptionInfo2 encryption;
    private int jpegQuality = 95;
    private int resultCount;
    private LayoutContext warningCallback2 = null;
    private CompositeMode progressCallback = null;
    private boolean flag = false;
    private boolean exportHiddenPage = true;

    /**
     * Initializes a new instance of the {@link PdfSaveOptions} class.
     */
    public PdfSaveOptions() throws Exception {
        // Goes through the overridden setter, so the format check runs and the base class receives
        // 8.
        this.setSaveFormat(8);
    }

    /**
     * Gets the number of pages. The default value is Integer.MAX_VALUE.
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Gets the index of the first page to export.
     * <returns>Index of the first page to export.</returns>
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Gets save format.
     * <returns>Format of the saved file.</returns>
     */
    @Override
    public int getSaveFormat() {
        // Returns the constant 8 whatever the base class holds.
        return 8;
    }

    /**
     * Sets save format; only the PDF format (8) is accepted.
     * 
     * @param value Format of the saved file.
     */
    @Override
    public void setSaveFormat(final int value)
         throws Exception {
        // Any other value fails before the base setter is called, so the stored format never
        // changes away from 8.
        if (value != 8) {
            ErrorThrower.fail(FontClass.getString("savepdfformaterr"));
        }

        super.setSaveFormat(value);
    }

    /**
     * Gets the single page flag; always false when the page count is 1.
     */
    public boolean isSinglePageHidden() {
        // A page count of exactly 1 overrides the stored flag; any other count returns the flag as
        // held.
        if (pageCount == 1) {
            return false;
        }

        return singlePageHidden;
    }

    /**
     * Gets the image count.
     */
    public int getImageCount() {
        return imageCount;
    }

    /**
     * Gets encryption associated with this pdf.
     */
    public PdfEncryptionInfo2 getEncryption() {
        return encryption;
    }

    /**
     * Gets an object for receiving notifications for the warnings. Returns null if a warning callback is not set.
     */
    @Override
    public LayoutContext getWarningCallback() {
        // Reads and writes only this class's own field, and null clears it.
        return warningCallback2;
    }

    /**
     * Sets an object for receiving notifications for the warnings.
     * 
     * @param value The warning callback, or null to reset it.
     */
    @Override
    public void setWarningCallback(final LayoutContext value) {
        warningCallback2 = value;
    }

    /**
     * Gets image jpeg compression quality. The default value is 95.
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * Sets image jpeg compression quality. The default value is 95.
     * 
     * @param value Image jpeg compression quality.
     */
    public void setJpegQuality(final int value) {
        // Stored as given with no range check; the same holds for both DPI setters.
        jpegQuality = value;
    }

    /**
     * Gets horizontal resolution, in dots per inch.
     */
    public int getHorizontalDpi() {
        return horizontalDpi;
    }

    /**
     * Sets horizontal resolution, in dots per inch.
     * 
     * @param value Horizontal resolution, in dots per inch.
     */
    public void setHorizontalDpi(final int value) {
        horizontalDpi = value;
    }

    /**
     * Gets vertical resolution, in dots per inch.
     */
    public int getVerticalDpi() {
        return verticalDpi;
    }

    /**
     * Sets vertical resolution, in dots per inch.
     * 
     * @param value Vertical resolution, in dots per inch.
     */
    public void setVerticalDpi(final int value) {
        verticalDpi = value;
    }

    /**
     * Gets whether hidden pages should be exported.
     */
    public boolean getExportHiddenPage() {
        return exportHiddenPage;
    }

    public int getResultCount() {
        return resultCount;
    }
}
