/*
 * Holds the resolved options for one HTML export and builds, on demand, the writers the export
 * uses. The constructor validates an HtmlExportSettings, copies its values into this object's
 * fields and derives the mime type from the source document. The getters for the CSS, font and
 * image saving callbacks, the writer factory and the content writer then pick a writer when first
 * asked. These getters share one StyleApplier and one HtmlResourceLocator. The writer factory, the
 * content writer and the two shared writers are cached once built, so mode and mime-type setters
 * affect them only if called first.
 */
package com.belvovio.viewer.internal.html.export;

import com.belvovio.viewer.internal.core.formats.html.rendering.arrays.StringHelper;
import com.belvovio.viewer.internal.core.formats.html.rendering.css.BigNumber;
import com.belvovio.viewer.internal.c.a.t.b.css.BorderSet;
import com.belvovio.viewer.internal.c.a.t.b.css.CssClassNaming;
import com.belvovio.viewer.internal.c.a.t.b.css.DocumentVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.HtmlResourceLocator;
import com.belvovio.viewer.internal.c.a.t.b.css.ImageVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.NamedElement;
import com.belvovio.viewer.internal.c.a.t.b.css.ParagraphVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.SpanVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css.StyleApplier;
import com.belvovio.viewer.internal.c.a.t.b.stylesheet.NumberedStyleSheet;
import com.belvovio.viewer.internal.c.a.t.b.stylesheet.SingleStyleSheet;
import com.belvovio.viewer.internal.c.a.t.b.stylesheet.StyleSheetBase;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.formats.html.rendering.io.MimeSource;
import com.belvovio.viewer.internal.core.formats.html.rendering.io.MimeTypes;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.Visitor;

public class HtmlExportContext {
    private BorderSet outputSettings;
    private DocumentVisitor cssSavingCallback;
    /**
     * Built on the first getContentWriter call and reused after that.
     */
    private StyleSheetBase contentWriter;
    private SpanVisitor fontSavingCallback;
    private ParagraphVisitor imageSavingCallback;
    private ImageVisitor writerFactory;
    /**
     * Shared StyleApplier and HtmlResourceLocator, each created on first need and reused by every
     * getter that resolves a writer by mode.
     */
    private StyleApplier htmlWriter;
    private HtmlResourceLocator layoutWriter;
    private boolean initialized;
    /**
     * Created on the first getResourceKeys call.
     */
    private IndexedList<String> resourceKeys;
    private boolean collectResources = true;
    private int pageIndex;
    private Stream2 sourceDocument;
    private boolean includeHeader;
    private boolean cacheEnabled;
    private boolean cssOnly;
    private String mimeType;
    private String encoding;
    private boolean inlineCss;
    private boolean inlineImages;
    private String pageTitle;
    private Visitor styleSheet;
    /**
     * Export modes for fonts, CSS and images: 1 and 2 select a shared writer in getWriterByMode,
     * and any other value falls back to BigNumber.DEFAULT.
     */
    private int fontExportMode;
    private int cssExportMode;
    private int imageExportMode;
    private int pagesPerSheet;
    private boolean keepAspectRatio;
    private int outlineDepth;
    private boolean streamingOutput;
    private boolean prettyPrint;
    private boolean cacheImages;
    private boolean ignoreHiddenText;
    private boolean embedFonts;
    private boolean useNativeText;
    private boolean includeMetadata;
    private int maxImageWidth;
    private boolean linkCss;
    private boolean removeScripts;
    private int jpegQuality;
    private CssClassNaming resourceNameGenerator;
    private boolean collapseWhitespace;

    /**
     * Validation runs first, so a callback paired with a non-stream export mode throws before any
     * field is copied. Each setter below takes the value of the settings getter shown beside it,
     * even where the names differ; for example, the settings' dpi becomes pageIndex and
     * isPageBreaks feeds collapseWhitespace.
     */
    public HtmlExportContext(HtmlExportSettings settings, Stream2 document) {
        settings.validate();

        setPageIndex(settings.getDpi());
        setOutlineDepth(settings.getOutlineDepth());
        setCacheImages(settings.isCacheImages());
        setOutputSettings(settings.getOutputSettings());
        setUseNativeText(settings.isUseNativeText());
        setJpegQuality(settings.getJpegQuality());
        setResourceNameGenerator(settings.getResourceNameGenerator());
        setCollapseWhitespace(settings.isPageBreaks());
        setSourceDocument(document);
        // A MimeSource document is asked first, then a NamedElement, and anything else yields the
        // empty string. With the empty string and a document that is not a MimeSource,
        // getWriterFactory later takes the StyleApplier path.
        setMimeType(
                TypeHelper.isInstanceOf(document, MimeSource.class)
                        ? TypeHelper.coerce(document, MimeSource.class).getMimeType()
                        : TypeHelper.isInstanceOf(document, NamedElement.class)
                        ? TypeHelper.coerce(document, NamedElement.class).getMimeType()
                        : StringHelper.EMPTY
        );
        // Encoding starts empty here. HtmlDocumentWriter reads it once in its constructor, so
        // setEncoding must run before that writer is created for the value to reach it.
        setEncoding(StringHelper.EMPTY);

        setPagesPerSheet(settings.getPagesPerSheet());
        setIncludeMetadata(settings.isIncludeMetadata());
        setKeepAspectRatio(settings.isKeepAspectRatio());
        setIgnoreHiddenText(settings.isCollapseWhitespace());
        setLinkCss(settings.isLinkCss());
        setMaxImageWidth(settings.getMaxImageWidth());
        setEmbedFonts(settings.isEmbedFonts());
        setRemoveScripts(settings.isRemoveScripts());
        setPrettyPrint(settings.isPrettyPrint());
        setCacheImages(settings.isCacheImages());
        setInlineImages(settings.isFlattenLayers());
        setInlineCss(settings.isIgnoreHiddenText());
        setPageTitle(settings.getBaseUrl());
        setCssExportMode(settings.getCssExportMode());
        setFontExportMode(settings.getFontExportMode());
        setImageExportMode(settings.getImageExportMode());
        // Streaming output and caching are switched on whatever the settings say.
        setStreamingOutput(true);
        setCacheEnabled(true);

        // Callbacks are copied as given; their getters decide later whether to keep them or
        // replace them with a writer chosen by mode.
        cssSavingCallback = settings.getCssSavingCallback();
        fontSavingCallback = settings.getFontSavingCallback();
        imageSavingCallback = settings.getImageSavingCallback();
        writerFactory = settings.getWriterFactory();
    }

    public final boolean isCollectResources() {
        return collectResources;
    }

    /**
     * Creates a VersionedList on the first call and returns that same list on every later call, so
     * all callers share one collection.
     */
    public final IndexedList<String> getResourceKeys() {
        IndexedList<String> keys = resourceKeys;
        resourceKeys = keys != null ? keys : (resourceKeys = new VersionedList<String>());
        return resourceKeys;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int value) {
        pageIndex = value;
    }

    public final Stream2 getSourceDocument() {
        return sourceDocument;
    }

    public final void setSourceDocument(Stream2 value) {
        sourceDocument = value;
    }

    public final boolean isIncludeHeader() {
        return includeHeader;
    }

    public final boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public final void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    public final boolean isCssOnly() {
        return cssOnly;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final void setMimeType(String value) {
        mimeType = value;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String value) {
        encoding = value;
    }

    public final boolean isInlineCss() {
        return inlineCss;
    }

    public final void setInlineCss(boolean value) {
        inlineCss = value;
    }

    public final boolean isInlineImages() {
        return inlineImages;
    }

    public final void setInlineImages(boolean value) {
        inlineImages = value;
    }

    public final String getPageTitle() {
        return pageTitle;
    }

    public final void setPageTitle(String value) {
        pageTitle = value;
    }

    public final Visitor getStyleSheet() {
        return styleSheet;
    }

    public final void setStyleSheet(Visitor value) {
        styleSheet = value;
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

    // A supplied callback is kept only while the mode is 1 (export as stream).
    public final DocumentVisitor getCssSavingCallback() {
        // When the mode is not 1, the field is overwritten on every call and a supplied callback
        // is lost. For example, mode 2 stores the shared StyleApplier; switching back to mode 1
        // afterwards keeps that StyleApplier, because the field is no longer null.
        if (cssSavingCallback == null || getCssExportMode() != 1) {
            cssSavingCallback = getWriterByMode(DocumentVisitor.class, getCssExportMode());
        }
        return cssSavingCallback;
    }

    /**
     * Same rule as for CSS. With mode 1 and no callback, the shared HtmlResourceLocator is used;
     * mode 2 gives the StyleApplier, and any other mode gives BigNumber.DEFAULT.
     */
    public final SpanVisitor getFontSavingCallback() {
        if (fontSavingCallback == null || getFontExportMode() != 1) {
            fontSavingCallback = getWriterByMode(SpanVisitor.class, getFontExportMode());
        }
        return fontSavingCallback;
    }

    /**
     * Same resolution for images, keyed on the image export mode.
     */
    public final ParagraphVisitor getImageSavingCallback() {
        if (imageSavingCallback == null || getImageExportMode() != 1) {
            imageSavingCallback = getWriterByMode(ParagraphVisitor.class, getImageExportMode());
        }
        return imageSavingCallback;
    }

    /**
     * A factory taken from the settings is kept as is; otherwise the choice is made once. For
     * example, a NamedElement document with an empty mime type gets the StyleApplier, while a
     * MimeSource document gets the HtmlResourceLocator even if its mime type is empty.
     */
    public final ImageVisitor getWriterFactory() {
        if (writerFactory == null) {
            if (StringHelper.isNullOrEmpty(getMimeType()) && !TypeHelper.isInstanceOf(getSourceDocument(), MimeSource.class)) {
                writerFactory = getHtmlWriter();
            } else {
                writerFactory = getLayoutWriter();
            }
        }
        return writerFactory;
    }

    public final boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    public final void setKeepAspectRatio(boolean value) {
        keepAspectRatio = value;
    }

    public final int getOutlineDepth() {
        return outlineDepth;
    }

    public final void setOutlineDepth(int value) {
        outlineDepth = value;
    }

    public final boolean isStreamingOutput() {
        return streamingOutput;
    }

    public final void setStreamingOutput(boolean value) {
        streamingOutput = value;
    }

    public final boolean isPrettyPrint() {
        return prettyPrint;
    }

    public final void setPrettyPrint(boolean value) {
        prettyPrint = value;
    }

    public final boolean isCacheImages() {
        return cacheImages;
    }

    public final void setCacheImages(boolean value) {
        cacheImages = value;
    }

    public final boolean isIgnoreHiddenText() {
        return ignoreHiddenText;
    }

    public final void setIgnoreHiddenText(boolean value) {
        ignoreHiddenText = value;
    }

    public final boolean isEmbedFonts() {
        return embedFonts;
    }

    public final void setEmbedFonts(boolean value) {
        embedFonts = value;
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

    public final void setIncludeMetadata(boolean value) {
        includeMetadata = value;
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

    public final void setRemoveScripts(boolean value) {
        removeScripts = value;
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

    public final void setResourceNameGenerator(CssClassNaming value) {
        resourceNameGenerator = value;
    }

    public final void setCollapseWhitespace(boolean value) {
        collapseWhitespace = value;
    }

    /**
     * Chosen once and cached: removeScripts, or embedFonts with CSS mode 2, yields a
     * NumberedStyleSheet; otherwise a SingleStyleSheet is built. Both receive the resolved CSS
     * callback, so this call also resolves that callback. For example, removeScripts false,
     * embedFonts true and CSS mode 1 give a SingleStyleSheet.
     */
    public final StyleSheetBase getContentWriter() {
        if (contentWriter == null) {
            if (isRemoveScripts() || (isEmbedFonts() && getCssExportMode() == 2)) {
                contentWriter = new NumberedStyleSheet(getCssSavingCallback(), getResourceNameGenerator());
            } else {
                contentWriter = new SingleStyleSheet(getCssSavingCallback(), getResourceNameGenerator());
            }
        }

        return contentWriter;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * One StyleApplier per context, created on first use.
     */
    private StyleApplier getHtmlWriter() {
        return htmlWriter == null ? (htmlWriter = new StyleApplier()) : htmlWriter;
    }

    /**
     * The file extension from the mime type and the CSS-mode-2 flag are captured at creation.
     * Later changes to the mime type or the CSS mode do not alter this instance.
     */
    private HtmlResourceLocator getLayoutWriter() {
        return layoutWriter == null ? (layoutWriter = new HtmlResourceLocator(MimeTypes.resolveExtension(getMimeType()), getCssExportMode() == 2)) : layoutWriter;
    }

    /**
     * Maps an export mode to a shared writer, coerced to the requested interface. Mode 1 gives the
     * HtmlResourceLocator, mode 2 the StyleApplier, and every other value, including 0, gives
     * BigNumber.DEFAULT.
     */
    private <R> R getWriterByMode(Class<R> type, int exportType) {
        switch (exportType) {
            case 1:
                return TypeHelper.coerce(getLayoutWriter(), type);
            case 2:
                return TypeHelper.coerce(getHtmlWriter(), type);
            default:
                return TypeHelper.coerce(BigNumber.DEFAULT, type);
        }
    }
}
