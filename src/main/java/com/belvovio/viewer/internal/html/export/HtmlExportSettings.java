/*
 * Collects the options for an HTML export, with defaults set by the protected constructor, and
 * checks that resource callbacks agree with their export modes. HtmlExportContext calls validate
 * first and then copies these values into its own fields. Fonts, CSS and images each have an
 * export mode and an optional saving callback. validate allows a callback only when its mode is 1.
 */
package com.belvovio.viewer.internal.html.export;

import com.belvovio.viewer.internal.core.formats.html.common.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.css.BorderSet;
import com.belvovio.viewer.internal.c.a.t.b.css.CssClassNaming;
import com.belvovio.viewer.internal.c.a.t.b.css.DocumentVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.ImageVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.ParagraphVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.SpanVisitor;

public class HtmlExportSettings {
    private boolean cssEnabled = true;
    private int dpi;
    private boolean flattenLayers;
    private String baseUrl;
    /**
     * Each mode defaults to 1 in the constructor. The context turns 1 into the
     * HtmlResourceLocator, 2 into the StyleApplier and other values into BigNumber.DEFAULT.
     */
    private int fontExportMode;
    private int cssExportMode;
    private int imageExportMode;
    private int pagesPerSheet;
    /**
     * Optional callbacks; a non-null one makes validate require its matching mode to be 1.
     */
    private DocumentVisitor cssSavingCallback;
    private SpanVisitor fontSavingCallback;
    private ParagraphVisitor imageSavingCallback;
    private ImageVisitor writerFactory;
    private boolean keepAspectRatio;
    private int outlineDepth;
    private boolean prettyPrint;
    private boolean cacheImages;
    private boolean ignoreHiddenText;
    private boolean collapseWhitespace;
    private boolean embedFonts;
    private boolean useNativeText;
    private BorderSet outputSettings;
    private boolean includeMetadata;
    private int maxImageWidth;
    private boolean linkCss;
    private boolean removeScripts;
    private int jpegQuality;
    private CssClassNaming resourceNameGenerator;
    private boolean pageBreaks;
    private boolean ignoreErrors;

    /**
     * Subclasses supply the outline depth, which has only a private setter and so is fixed after
     * construction. The other defaults set here can be changed later through public setters,
     * except the resource name generator, whose setter is private.
     */
    protected HtmlExportSettings(int outlineDepth) {
        // Defaults to 96; the context stores this value as its pageIndex.
        setDpi(96);
        setCacheImages(true);
        setOutlineDepth(outlineDepth);
        // A fresh BorderSet and CssClassNaming are made per instance, so two settings objects
        // start with separate instances.
        setOutputSettings(new BorderSet());
        setUseNativeText(false);
        setJpegQuality(4);
        setResourceNameGenerator(new CssClassNaming());
        // Page breaks default to on; the context copies this value into its collapseWhitespace
        // flag.
        setPageBreaks(true);
        setMaxImageWidth(0);
        setLinkCss(true);
        // 1: resources are exported as streams
        setFontExportMode(1);
        setImageExportMode(1);
        setCssExportMode(1);
        setIgnoreErrors(false);
    }

    /**
     * Writes through to the CssClassNaming created in the constructor. That field has only a
     * private setter, so the pattern reaches the same generator object that the context later
     * receives.
     */
    public final void setResourceNamePattern(String value) {
        getResourceNameGenerator().setClassNamePrefix(value);
    }

    public final int getDpi() {
        return dpi;
    }

    public final void setDpi(int value) {
        dpi = value;
    }

    /**
     * The context copies this value into its inlineImages flag.
     */
    public final boolean isFlattenLayers() {
        return flattenLayers;
    }

    /**
     * The context stores this value as its page title.
     */
    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String value) {
        baseUrl = value;
    }

    public final int getFontExportMode() {
        return fontExportMode;
    }

    public final void setFontExportMode(int value) {
        fontExportMode = value;
    }

    public final int getCssExportMode() {
        return cssExportMode;
    }

    public final void setCssExportMode(int value) {
        cssExportMode = value;
    }

    public final int getImageExportMode() {
        return imageExportMode;
    }

    public final void setImageExportMode(int value) {
        imageExportMode = value;
    }

    public final int getPagesPerSheet() {
        return pagesPerSheet;
    }

    public final void setPagesPerSheet(int value) {
        pagesPerSheet = value;
    }

    public final DocumentVisitor getCssSavingCallback() {
        return cssSavingCallback;
    }

    public final void setCssSavingCallback(DocumentVisitor value) {
        cssSavingCallback = value;
    }

    public final SpanVisitor getFontSavingCallback() {
        return fontSavingCallback;
    }

    public final void setFontSavingCallback(SpanVisitor value) {
        fontSavingCallback = value;
    }

    public final ParagraphVisitor getImageSavingCallback() {
        return imageSavingCallback;
    }

    public final void setImageSavingCallback(ParagraphVisitor value) {
        imageSavingCallback = value;
    }

    public final ImageVisitor getWriterFactory() {
        return writerFactory;
    }

    public final boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    public final int getOutlineDepth() {
        return outlineDepth;
    }

    private void setOutlineDepth(int value) {
        outlineDepth = value;
    }

    public final boolean isPrettyPrint() {
        return prettyPrint;
    }

    public final boolean isCacheImages() {
        return cacheImages;
    }

    public final void setCacheImages(boolean value) {
        cacheImages = value;
    }

    /**
     * The context copies this value into inlineCss, while isCollapseWhitespace feeds the context's
     * ignoreHiddenText.
     */
    public final boolean isIgnoreHiddenText() {
        return ignoreHiddenText;
    }

    public final boolean isCollapseWhitespace() {
        return collapseWhitespace;
    }

    public final boolean isEmbedFonts() {
        return embedFonts;
    }

    public final boolean isUseNativeText() {
        return useNativeText;
    }

    public final void setUseNativeText(boolean value) {
        useNativeText = value;
    }

    public final BorderSet getOutputSettings() {
        return outputSettings;
    }

    public final void setOutputSettings(BorderSet value) {
        outputSettings = value;
    }

    public final boolean isIncludeMetadata() {
        return includeMetadata;
    }

    public final int getMaxImageWidth() {
        return maxImageWidth;
    }

    public final void setMaxImageWidth(int value) {
        maxImageWidth = value;
    }

    public final boolean isLinkCss() {
        return linkCss;
    }

    public final void setLinkCss(boolean value) {
        linkCss = value;
    }

    public final boolean isRemoveScripts() {
        return removeScripts;
    }

    public final int getJpegQuality() {
        return jpegQuality;
    }

    public final void setJpegQuality(int value) {
        jpegQuality = value;
    }

    public final CssClassNaming getResourceNameGenerator() {
        return resourceNameGenerator;
    }

    private void setResourceNameGenerator(CssClassNaming value) {
        resourceNameGenerator = value;
    }

    public final boolean isPageBreaks() {
        return pageBreaks;
    }

    public final void setPageBreaks(boolean value) {
        pageBreaks = value;
    }

    public final boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    public final void setIgnoreErrors(boolean value) {
        ignoreErrors = value;
    }

    /**
     * Checks CSS, then images, then fonts, and throws ArgumentException2 on the first mismatch, so
     * each call reports only one problem. For example, an image callback with image mode 2 plus a
     * font callback with font mode 0 throws only the images message. A null callback passes with
     * any mode.
     */
    public final void validate() {
        if (getCssSavingCallback() != null && getCssExportMode() != 1) {
            throw new ArgumentException2(
                    "Inconsistent options for CSS export: set 'ExportCss' property to ResourceExportType.ExportAsStream or nullify 'CssSavingCallback' property");
        }

        if (getImageSavingCallback() != null && getImageExportMode() != 1) {
            throw new ArgumentException2(
                    "Inconsistent options for images export: set 'ExportImages' property to ResourceExportType.ExportAsStream or nullify 'ImageSavingCallback' property");
        }

        if (getFontSavingCallback() != null && getFontExportMode() != 1) {
            throw new ArgumentException2(
                    "Inconsistent options for fonts export: set 'ExportFonts' property to ResourceExportType.ExportAsStream or nullify 'FontSavingCallback' property");
        }
    }
}
