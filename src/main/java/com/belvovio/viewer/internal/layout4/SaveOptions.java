package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.fonts3.FontsSubsystem;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.flags.TypeCast;

/**
 * Represents document save options.
 */
public abstract class SaveOptions {

   /**
    * Defaults to 0, which is the first page.
    */
   private int pageIndex;
    private int pageCount;
    private int saveFormat;
    private FontsSubsystem fontsSubsystem;

    protected SaveOptions(final int format) {
        setSaveFormat(format);
        // Integer.MAX_VALUE leaves the page count unbounded, so all pages from pageIndex on are
        // saved until it is narrowed.
        setPageCount(Integer.MAX_VALUE);
    }

    /**
     * Gets the format of saving file.
     *
     * @return The format of saving file.
     */
    public int getSaveFormat() {
        return saveFormat;
    }

    /**
     * Sets the format of saving file.
     *
     * @param value The format of saving file.
     */
    protected void setSaveFormat(int value) {
        saveFormat = value;
    }


    /**
     * Gets document fonts subsystem used to resolve element fonts on document pages.
     *
     * @return The fonts subsystem instance.
     */
    public final FontsSubsystem getFontsSubsystem() {
        return this.fontsSubsystem;
    }

    /**
     * Sets document fonts subsystem used to resolve element fonts on document pages.
     *
     * @param fontsSubsystem The fonts subsystem instance.
     */
    public final void setFontsSubsystem(FontsSubsystem fontsSubsystem) {
        this.fontsSubsystem = fontsSubsystem;
    }

    /**
     * Gets the index of the first page to save.
     *
     * @return The first index of the first page to save.
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    /**
     * Sets the index of the first page to save.
     *
     * @param value The index of the first page to save.
     */
    public final void setPageIndex(int value) {
        // Zero is accepted. No upper bound is checked here against the document's page count.
        if (value < 0) {
            throw new IllegalArgumentException("PageIndex MUST BE non-negative");
        }
        this.pageIndex = value;
    }

    /**
     * Gets the maximal count of pages to save.
     *
     * @return The maximal count of pages to save.
     */
    public final int getPageCount() {
        return this.pageCount;
    }

    /**
     * Sets the maximal count of pages to save.
     *
     * @param value The maximal count of pages to save.
     */
    public final void setPageCount(int value) {
        // Zero is accepted here, and the value is stored as given.
        if (value < 0) {
            throw new IllegalArgumentException("PageCount MUST BE non-negative");
        }
        this.pageCount = value;
    }

    /**
     * Creates default instance of {@code SaveOptions} for the given format
     *
     * @param format         The format of the output document; an unsupported format throws an exception.
     * @param withLayoutMode Whether the options for format 8 get left and right margins of 2.
     * @return An instance of {@code SaveOptions} returned to client code as the base class polymorphic variable.
     */
    static SaveOptions createSaveOptionsFor(int format, boolean withLayoutMode) {
        // Formats 1 to 5 share TiffSaveOptions, which receives the format itself. Formats 6, 7 and
        // 8 each map to their own options class.
        switch (format) {
            case 8:
                // The margins of 2 are set only in layout mode. Otherwise format 8 gets
                // LayoutOptions with its default margins.
                if (withLayoutMode)
                {
                    final LayoutOptions layoutOptions = new LayoutOptions();
                    layoutOptions.setLeftMargin(2);
                    layoutOptions.setRightMargin(2);
                    return layoutOptions;
                }
                return new LayoutOptions();
            case 2:
            case 3:
            case 1:
            case 4:
            case 5:
                return new TiffSaveOptions(format);
            case 7:
                return new SectionTitle();
            case 6:
                return new PageRenderSettings();
            default:
                // Any other value, including 0 and negatives, throws. The message includes the
                // rejected format number.
                throw ExceptionFactory.createErrorAM(StringUtils.format(CultureInfo2.getCurrent(), "Unsupported save format: {0}.", TypeCast.box(format)));
        }
    }

    /**
     * Creates default instance of {@code SaveOptions} for the given format
     *
     * @param format The format of the output document; an unsupported format throws an exception.
     * @return An instance of {@code SaveOptions} returned to client code as the base class polymorphic variable.
     */
    static SaveOptions createSaveOptions(int format)
    {
        // Layout mode is always on here, so format 8 gets left and right margins of 2.
        return createSaveOptionsFor(format, true);
    }
}
