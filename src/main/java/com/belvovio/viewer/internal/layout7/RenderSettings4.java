package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FontSourceSettings;

/**
 * Render settings for one document. Only watermark and title have setters here; the other values
 * stay at their field defaults.
 */
public final class RenderSettings4 {
    private int resolution;
    private StyleFactory imageOptions;
    private boolean rotated;
    private NameResolver3 pageOptions;
    private ConverterFactory cellOptions;
    private String fileName;
    private String password;
    private boolean allowCopy;
    private boolean allowPrint;
    private ImageRenderer2 watermark;
    private ShapeFactory textOptions;
    private FontSourceSettings fontSource;
    private AuthorInfo styleSettings;
    private AuthorityCategoryNames layoutSettings;
    private String title;
    private String author;
    private NumberFormatter2 sheetOptions;
    /**
     * Defaults to an empty array, not null. The getter returns this same array, so a caller's
     * edits show up here.
     */
    private String[] sheetNames = {};
    private NodeListener chartOptions;
    private RunVisitor printOptions;

    /**
     * Initializes a new instance of the
     * {@link RenderSettings4} class.
     */
    RenderSettings4(Document2 context) {
        this.context = context;
    }

    private Document2 context;
    /**
     * Output resolution.
     */
    public final int getResolution() {
        return resolution;
    }

    /**
     * Output settings for images.
     */
    public final StyleFactory getImageOptions() {
        return imageOptions;
    }

    /**
     * Whether the document is rotated.
     * <p>
     * Default value is {@code false}.
     */
    public final boolean isRotated() {
        return rotated;
    }

    /**
     * Page options.
     */
    public final NameResolver3 getPageOptions() {
        return pageOptions;
    }

    /**
     * Output settings for cells.
     */
    public final ConverterFactory getCellOptions() {
        return cellOptions;
    }

    /**
     * Name of output file.
     */
    public final String getFileName() {
        return fileName;
    }

    /**
     * Password of the output.
     */
    public final String getPassword() {
        return password;
    }

    /**
     * Whether copying from the target document is allowed.
     */
    public final boolean isAllowCopy() {
        return allowCopy;
    }

    /**
     * Whether printing the target document is allowed.
     */
    public final boolean isAllowPrint() {
        return allowPrint;
    }

    /**
     * Gets permission flags: 4 allows copying, 8 allows printing.
     */
    final int getFlags() {
        // Both permissions allowed gives 4 | 8 = 12, copy only gives 4, and neither gives 0.
        int flags = 0;

        flags |= isAllowCopy()
                     ? 4 : 0;

        flags |= isAllowPrint()
                     ? 8 : 0;

        return flags;
    }

    /**
     * Watermark.
     */
    public final ImageRenderer2 getWatermark() {
        return watermark;
    }
    public final void setWatermark(ImageRenderer2 value) {
        watermark = value;
    }

    /**
     * Output settings for text.
     */
    public final ShapeFactory getTextOptions() {
        return textOptions;
    }

    final FontSourceSettings getFontSource() {
        return fontSource;
    }

    public final AuthorInfo getStyleSettings() {
        return styleSettings;
    }

    /**
     * Returns the shared default instance when no style settings are set.
     */
    final AuthorInfo getStyleSettingsOrDefault() {
        if (getStyleSettings() != null) {
            return getStyleSettings();
        } else {
            return AuthorInfo.getDefaultInstanceSync();
        }
    }

    public final AuthorityCategoryNames getLayoutSettings() {
        return layoutSettings;
    }

    /**
     * Returns the shared instance when no layout settings are set.
     */
    final AuthorityCategoryNames getLayoutSettingsOrDefault() {
        if (getLayoutSettings() != null) {
            return getLayoutSettings();
        } else {
            return AuthorityCategoryNames.getInstance();
        }
    }

    /**
     * Title of output file.
     */
    public final String getTitle() {
        return title;
    }
    public final void setTitle(String value) {
        title = value;
    }

    /**
     * Author of output file.
     */
    public final String getAuthor() {
        return author;
    }

    public final NumberFormatter2 getSheetOptions() {
        return sheetOptions;
    }

    /**
     * Names of sheets.
     */
    public final String[] getSheetNames() {
        return sheetNames;
    }

    /**
     * Chart settings.
     */
    public final NodeListener getChartOptions() {
        return chartOptions;
    }

    /**
     * Printing settings
     */
    public final RunVisitor getPrintOptions() {
        return printOptions;
    }
}
