package com.belvovio.viewer.internal.pdf;

/**
 * Provides options that control how PDF is converted to SVG.
 */
public final class SvgExportOptions extends ExporterBase {
    private int pageIndex = 0;
    private PageSettings2 textOptions = new PageSettings2();
    private boolean embedFonts = false;

    /**
     * Sets the page index. The default value is 0.
     *
     * @param value The page index.
     */
    public void setPageIndex(int value) {
        this.pageIndex = value;
    }

    /**
     * Provides options that control how PageSettings are converted to SVG.
     *
     * @return The page settings.
     */
    public PageSettings2 getTextOptions() {
        return this.textOptions;
    }

    /**
     * Specifies whether embed fonts or not.
     *
     * @param value {@code true} to embed fonts; otherwise, {@code false}.
     */
    public void setEmbedFonts(boolean value) {
        this.embedFonts = value;
    }

    private String outputPath = null;

    String getOutputPath() {
        return this.outputPath;
    }

    /**
     * Initializes a new instance of the {@link SvgExportOptions} class.
     */
    public SvgExportOptions() {
        // Margins default to zero. Callers can still change them through getTextOptions before
        // export.
        this.type = DocumentFormat.SVG;
        this.textOptions.getMargin().setLeft(0.0);
        this.textOptions.getMargin().setTop(0.0);
        this.textOptions.getMargin().setRight(0.0);
        this.textOptions.getMargin().setBottom(0.0);
    }
}
