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
    private b cssSaving;
    private c cssUrl;
    private h resourceSaving;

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
    public void atM(final int value) { this.fontEmbedding = value; }
    /** @param value the raster image mode */
    public void atP(final int value) { this.rasterImages = value; }
    /** @param value the image resolution in DPI */
    public void atQ(final int value) { this.imageResolution = value; }
    /** @return the image resolution in DPI */
    public int getImageResolution() { return this.imageResolution; }
    /** @param value the letter positioning mode */
    public void atN(final int value) { this.letterPositioning = value; }
    /** @param value whether characters are not grouped into words */
    public void vd(final boolean value) { this.disableCharsGrouping = value; }
    /** @return whether characters are not grouped into words */
    public boolean isDisableCharsGrouping() { return this.disableCharsGrouping; }
    /** @param value whether layers are rendered apart */
    public void vb(final boolean value) { this.layeredRendering = value; }
    /** @param value whether text is drawn into the page image */
    public void setRenderTextAsImage(final boolean value) { this.renderTextAsImage = value; }
    /** @return whether text is drawn into the page image */
    public boolean isRenderTextAsImage() { return this.renderTextAsImage; }
    /** @param value the default font name */
    public void setDefaultFontName(final String value) { this.defaultFontName = value; }
    /** @return the default font name */
    public String getDefaultFontName() { return this.defaultFontName; }
    /** @param value the fonts left out */
    public void R(final String[] value) { this.excludedFonts = value == null ? new String[0] : value; }
    /** @param value the CSS class prefix */
    public void Ns(final String value) { this.cssPrefix = value; }
    /** @return the CSS class prefix */
    public String getCssPrefix() { return this.cssPrefix; }
    /** @param value the 1-based pages to write, or null for all */
    public void bM(final int[] value) { this.pages = value; }
    /** @return the pages to write, or null for all */
    public int[] getPages() { return this.pages; }
    /** @param value the HTML title */
    public void Nt(final String value) { this.title = value; }
    /** @return the HTML title */
    public String getTitle() { return this.title; }
    /** @param value the CSS saving callback */
    public void a(final b value) { this.cssSaving = value; }
    /** @param value the CSS URL callback */
    public void a(final c value) { this.cssUrl = value; }
    /** @param value the resource saving callback */
    public void a(final h value) { this.resourceSaving = value; }
    /** @return the CSS saving callback */
    public b getCssSaving() { return this.cssSaving; }
    /** @return the CSS URL callback */
    public c getCssUrl() { return this.cssUrl; }
    /** @return the resource saving callback */
    public h getResourceSaving() { return this.resourceSaving; }

    /**
     * The CSS of a page handed to the caller.
     */
    public static class a {
        private final byte[] content;

        /** @param content the CSS bytes */
        public a(final byte[] content) { this.content = content; }

        /** @return the CSS */
        public InputStream getContentStream() { return new ByteArrayInputStream(this.content); }
    }

    /**
     * Saves the CSS.
     */
    public interface b {
        /** @param pageOutput the CSS */
        void a(a pageOutput);
    }

    /**
     * Gives the URL of the CSS.
     */
    public interface c {
        /**
         * @param context the context
         * @return the URL
         */
        String b(d context);
    }

    /**
     * The context of a CSS URL request.
     */
    public static class d {
        private boolean separateFiles = true;

        /** @param value whether CSS is written in separate files */
        public void ve(final boolean value) { this.separateFiles = value; }
    }

    /**
     * Saves a resource and gives its URL.
     */
    public interface h {
        /**
         * @param resource the resource
         * @return the URL
         */
        String a(HtmlResources.f resource);
    }
}
