// Stand-in for an absent class of the bundled engine: the HTML save options of a PDF document, honoured by the Apache PDFBox HTML page writer.
package com.belvovio.viewer.internal.pdf;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * HTML save options.
 */
public class PdfToHtmlOptions {
    private boolean splitIntoPages;
    private boolean fixedLayout;
    private boolean splitCss;
    private boolean compressSvg;
    private boolean partsEmbedding;
    private int fontEmbedding;
    private int rasterImages;
    private int imageResolution = 96;
    private int letterPositioning;
    private boolean disableCharsGrouping;
    private boolean layeredRendering;
    private boolean renderTextAsImage;
    private String defaultFontName;
    private String[] excludedFonts = new String[0];
    private String cssPrefix;
    private int[] pages;
    private String title;
    private CssSaver cssSaving;
    private CssUrlProvider cssUrl;
    private ResourceSaver resourceSaving;

    /** @param value whether each page is split into its own file */
    public void va(final boolean value) { this.splitIntoPages = value; }
    /** @param value whether pages keep their fixed layout */
    public void setFixedLayout(final boolean value) { this.fixedLayout = value; }
    /** @param value whether CSS is split per page */
    public void uZ(final boolean value) { this.splitCss = value; }
    /** @param value whether SVG is compressed */
    public void uX(final boolean value) { this.compressSvg = value; }
    /** @param value whether parts are embedded */
    public void uY(final boolean value) { this.partsEmbedding = value; }
    /** @param value the font saving mode; 4 leaves fonts out */
    public void setFontSavingMode(final int value) { this.fontEmbedding = value; }
    /** @param value the raster image mode */
    public void atP(final int value) { this.rasterImages = value; }
    /** @param value the image resolution in DPI */
    public void setImageResolution(final int value) { this.imageResolution = value; }
    /** @return the image resolution in DPI */
    public int getImageResolution() { return this.imageResolution; }
    /** @param value the letter positioning mode */
    public void atN(final int value) { this.letterPositioning = value; }
    /** @param value whether characters are not grouped into words */
    public void setDisableCharsGrouping(final boolean value) { this.disableCharsGrouping = value; }
    /** @return whether characters are not grouped into words */
    public boolean isDisableCharsGrouping() { return this.disableCharsGrouping; }
    /** @param value whether layers are rendered apart */
    public void setLayeredRendering(final boolean value) { this.layeredRendering = value; }
    /** @param value whether text is drawn into the page image */
    public void setRenderTextAsImage(final boolean value) { this.renderTextAsImage = value; }
    /** @return whether text is drawn into the page image */
    public boolean isRenderTextAsImage() { return this.renderTextAsImage; }
    /** @param value the default font name */
    public void setDefaultFontName(final String value) { this.defaultFontName = value; }
    /** @return the default font name */
    public String getDefaultFontName() { return this.defaultFontName; }
    /** @param value the fonts left out */
    public void setExcludedFonts(final String[] value) { this.excludedFonts = value == null ? new String[0] : value; }
    /** @param value the CSS class prefix */
    public void setCssPrefix(final String value) { this.cssPrefix = value; }
    /** @return the CSS class prefix */
    public String getCssPrefix() { return this.cssPrefix; }
    /** @param value the 1-based pages to write, or null for all */
    public void setPages(final int[] value) { this.pages = value; }
    /** @return the pages to write, or null for all */
    public int[] getPages() { return this.pages; }
    /** @param value the HTML title */
    public void setTitle(final String value) { this.title = value; }
    /** @return the HTML title */
    public String getTitle() { return this.title; }
    /** @param value the CSS saving callback */
    public void setCssSaving(final CssSaver value) { this.cssSaving = value; }
    /** @param value the CSS URL callback */
    public void setCssUrl(final CssUrlProvider value) { this.cssUrl = value; }
    /** @param value the resource saving callback */
    public void setResourceSaving(final ResourceSaver value) { this.resourceSaving = value; }
    /** @return the CSS saving callback */
    public CssSaver getCssSaving() { return this.cssSaving; }
    /** @return the CSS URL callback */
    public CssUrlProvider getCssUrl() { return this.cssUrl; }
    /** @return the resource saving callback */
    public ResourceSaver getResourceSaving() { return this.resourceSaving; }

    /**
     * The CSS of a page handed to the caller.
     */
    public static class CssOutput {
        private final byte[] content;

        /** @param content the CSS bytes */
        public CssOutput(final byte[] content) { this.content = content; }

        /** @return the CSS */
        public InputStream getContentStream() { return new ByteArrayInputStream(this.content); }
    }

    /**
     * Saves the CSS.
     */
    public interface CssSaver {
        /** @param pageOutput the CSS */
        void save(CssOutput pageOutput);
    }

    /**
     * Gives the URL of the CSS.
     */
    public interface CssUrlProvider {
        /**
         * @param context the context
         * @return the URL
         */
        String getUrl(CssUrlContext context);
    }

    /**
     * The context of a CSS URL request.
     */
    public static class CssUrlContext {
        private boolean separateFiles = true;

        /** @param value whether CSS is written in separate files */
        public void ve(final boolean value) { this.separateFiles = value; }
    }

    /**
     * Saves a resource and gives its URL.
     */
    public interface ResourceSaver {
        /**
         * @param resource the resource
         * @return the URL
         */
        String save(HtmlResources.PageResource resource);
    }
}
