/*
 * Gathers what one HTML export run needs: values copied from an ExportOptions, the output stream
 * or path, and saving callbacks and a style sheet factory handed out on demand. Every constructor
 * ends in the four-argument one, which validates the options before copying, so a conflicting
 * callback and mode stop construction. Callback getters choose between caller-supplied callbacks,
 * a resolver built from the output directory, an in-memory assigner and a no-op callback, and
 * cache the choice. The resolver and the assigner are each created at most once per context.
 */
package com.belvovio.viewer.internal.html;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.engine.net.internal.io6.ConditionalOperand;
import com.belvovio.viewer.internal.io6.FileStream2;
import com.belvovio.viewer.internal.xhtml.catalog.CssClassNamer;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.CssSavingCallback;
import com.belvovio.viewer.internal.xhtml.catalog.ExternalResourceResolver;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.FontSavingCallback;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.ImageSavingCallback;
import com.belvovio.viewer.internal.xhtml.catalog.MemoryStreamAssigner;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.NoOpSavingCallback;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.PageSavingCallback;
import com.belvovio.viewer.internal.core.engine.net.internal.saving.ResourceHandler;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathConsumer;
import com.belvovio.viewer.internal.c.a.n.internal.styles.CachedStyleSheetFactory;
import com.belvovio.viewer.internal.c.a.n.internal.styles.IndexedStyleSheetFactory;
import com.belvovio.viewer.internal.c.a.n.internal.styles.StyleSheetFactory;
import com.belvovio.viewer.internal.core.engine.net.internal.validation.ArgumentGuard;
import com.belvovio.viewer.internal.core.engine.net.system.collections.Generic.List;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class HtmlSaveContext {

    private ResourceHandler resourceHandler;

    public final ResourceHandler getResourceHandler() {
        return this.resourceHandler;
    }

    public final void setResourceHandler(ResourceHandler resourceHandler) {
        ArgumentGuard.notNull(resourceHandler, "value");
        this.resourceHandler = resourceHandler;
    }

    private Map<Integer, Integer> idMap;
    public final Map<Integer, Integer> getIdMap() {
        Map idMap;
        if ((idMap = this.idMap) == null) {
            idMap = this.idMap = new HashMap<Integer, Integer>();
        }
        return idMap;
    }

    public final void setIdMap(Map<Integer, Integer> idMap) {
        this.idMap = idMap;
    }

    private CssSavingCallback cssCallback;

    /**
     * Public field; assigning it before the first getLayoutWriter call skips the factory choice
     * made there.
     */
    public StyleSheetFactory layoutWriter;

    private FontSavingCallback fontCallback;

    private ImageSavingCallback imageCallback;

    private PageSavingCallback pageCallback;

    private ExternalResourceResolver fileCallback;

    private MemoryStreamAssigner memoryCallback;


    private boolean finished;

    public boolean isFinished() {
        return this.finished;
    }

    public HtmlSaveContext(ExportOptions exportOptions, String path)  {
        this(exportOptions, new File(path));
    }

    public HtmlSaveContext(ExportOptions exportOptions, File file) {
        // Passes no stream and the file's path, then clears closeStream after the main constructor
        // has set it to true. With a non-empty path, getPageCallback later picks the file
        // callback.
        this(exportOptions, null, file.getPath());
        this.closeStream = false;
    }

    public HtmlSaveContext(ExportOptions exportOptions,  OutputStream outputStream)  {
        // The output path is empty, so getPageCallback uses the in-memory callback unless the
        // stream is a FileStream2.
        this(exportOptions, outputStream, StringUtils.EMPTY);
    }

    public HtmlSaveContext(ExportOptions exportOptions, OutputStream outputStream, String outputPath) {
        // Runs first, so an inconsistent callback and mode pair throws before any field is set.
        exportOptions.validate();
        this.setLayoutMode(exportOptions.getDpi());
        this.setResolution(exportOptions.getPageSpacing());
        this.setWrapLines(exportOptions.isWrapLines());
        this.setResourceHandler(exportOptions.getResourceHandler());
        this.setCompact(exportOptions.isDebug());
        this.setBaseUrl(exportOptions.getTitle());
        this.setScaleFactor(exportOptions.getQuality());
        this.setHtmlSettings(exportOptions.getHtmlSettings());
        this.setUseCache(exportOptions.isKeepNewlines());

        this.setOutputStream(outputStream);
        this.setOutputPath(outputPath);
        this.setEncoding(StringUtils.EMPTY);
        this.setZoom(exportOptions.getPageMode());
        this.setDebug(exportOptions.isFullPage());
        this.setFullPage(exportOptions.isPreserveLayout());
        this.setKeepNewlines(exportOptions.isExportNotes());
        this.setPageNumbers(exportOptions.isSelectable());

        this.setQuality(exportOptions.getZoom());
        this.setPrintable(exportOptions.isExportOutline());
        this.setShowHidden(exportOptions.isForceRefresh());
        this.setSelectable(exportOptions.isCompact());
        this.setWrapLines(exportOptions.isWrapLines());
        this.setExportOutline(exportOptions.isEmbedFonts());
        this.setExportNotes(exportOptions.isPageNumbers());
        this.setTitle(exportOptions.getBaseUrl());
        // Stores the options' own map, created there if needed, so ids recorded through this
        // context also land in the ExportOptions instance.
        this.setIdMap(exportOptions.getIdMap());
        this.setCssMode(exportOptions.getCssMode());
        this.setFontMode(exportOptions.getFontMode());
        this.setImageMode(exportOptions.getImageMode());
        this.setForceRefresh(true);
        // closeStream starts true here; only the File-based constructor turns it off afterwards.
        this.setCloseStream(true);

        // Copied straight into the fields, bypassing the public getters, which may later replace
        // them depending on the resource modes.
        this.cssCallback = exportOptions.getCssCallback();
        this.fontCallback = exportOptions.getFontCallback();
        this.imageCallback = exportOptions.getImageCallback();
        this.pageCallback = exportOptions.getPageCallback();
    }

    @Getter
    private boolean buffered = true;

    private List<String> cssClasses;

    /**
     * Creates the list on the first call and returns the same instance afterwards.
     */
    public final List<String> getCssClasses() {
        List cssClasses;
        if ((cssClasses = this.cssClasses) == null) {
            cssClasses = this.cssClasses = new List<String>();
        }
        return cssClasses;
    }

    @Getter
    @Setter
    private int layoutMode;

    @Getter
    @Setter(value = AccessLevel.PRIVATE)
    private OutputStream outputStream;

    @Getter
    private boolean inlineStyles;

    @Getter
    @Setter(value = AccessLevel.PRIVATE)
    private boolean closeStream;

    @Getter
    @Setter(value = AccessLevel.PRIVATE)
    private String outputPath;

    @Getter
    @Setter
    private String encoding;


    @Getter
    @Setter
    private boolean exportNotes;

    @Getter
    @Setter
    private boolean exportOutline;

    @Getter
    @Setter
    private String title;

    @Getter
    @Setter
    private PathConsumer resourceWriter;

    @Getter
    @Setter(value = AccessLevel.PRIVATE)
    private int imageMode;

    @Getter
    @Setter(value = AccessLevel.PRIVATE)
    private int fontMode;

    @Getter
    @Setter(value = AccessLevel.PRIVATE)
    private int cssMode;

    @Getter
    @Setter
    private int zoom;


    // Mode 1 uses the path-based callback, mode 2 the in-memory one, any other mode the no-op callback.
    protected final <R> R castCallback(Class<R> type, int mode) {
        // Class.cast checks the chosen object at run time and throws ClassCastException if it is
        // not an instance of type.
        switch (mode) {
            case 1: {
                return type.cast(this.getFileCallback());
            }
            case 2: {
                return type.cast(this.getMemoryCallback());
            }
            default: {
                return type.cast(NoOpSavingCallback.INSTANCE);
            }
        }
    }

    /**
     * Keeps a caller's CSS callback only while cssMode is 1. Otherwise, or when none was given,
     * the field is overwritten with the mode's callback: cssMode 2 gives the shared in-memory
     * assigner and cssMode 0 the no-op instance. Because validate rejects a callback with any mode
     * other than 1, a caller's callback that reaches here always survives.
     */
    public CssSavingCallback getCssCallback() {
        if (this.cssCallback == null || this.getCssMode() != 1) {
            this.cssCallback = this.castCallback(CssSavingCallback.class, this.getCssMode());
        }
        return this.cssCallback;
    }

    /**
     * Same rule as getCssCallback, keyed on fontMode.
     */
    public FontSavingCallback getFontCallback() {
        if (this.fontCallback == null || this.getFontMode() != 1) {
            this.fontCallback = this.castCallback(FontSavingCallback.class, this.getFontMode());
        }
        return this.fontCallback;
    }

    /**
     * Same rule as getCssCallback, keyed on imageMode.
     */
    public ImageSavingCallback getImageCallback() {
        if (this.imageCallback == null || this.getImageMode() != 1) {
            this.imageCallback = this.castCallback(ImageSavingCallback.class, this.getImageMode());
        }
        return this.imageCallback;
    }

    /**
     * Without a caller's page callback, this chooses once and caches the result. A null or empty
     * output path with a stream that is not a FileStream2 gets the in-memory assigner; a path, or
     * a FileStream2 stream, gets the file resolver. For example, a context built from a plain
     * OutputStream alone has an empty path, so it uses memory.
     */
    public PageSavingCallback getPageCallback() {
        if (this.pageCallback == null) {
            if (StringUtils.isNullOrEmpty(this.getOutputPath()) && !TypeCast.isInstanceOf(this.getOutputStream(), FileStream2.class)) {
                this.pageCallback = this.getMemoryCallback();
            } else {
                this.pageCallback = this.getFileCallback();
            }
        }
        return this.pageCallback;
    }

    @Getter
    @Setter
    private boolean fullPage;


    @Getter
    @Setter(value = AccessLevel.PRIVATE)
    private int resolution;

    @Getter
    @Setter
    private boolean forceRefresh;

    @Getter
    @Setter
    private boolean selectable;

    @Getter
    @Setter
    private boolean wrapLines;

    @Getter
    @Setter
    private boolean keepNewlines;

    @Getter
    @Setter
    private boolean printable;

    @Getter
    @Setter
    private boolean compact;

    @Getter
    @Setter
    private boolean debug;

    @Getter
    @Setter
    private int quality;

    @Getter
    @Setter
    private boolean pageNumbers;

    @Getter
    @Setter
    private boolean showHidden;

    @Getter
    @Setter
    private int scaleFactor;


    /**
     * Built on first use from the directory part of the output path, with its flag true only when
     * cssMode is 2. cssMode is set only in the constructor, so the flag cannot change after
     * creation.
     */
    ExternalResourceResolver getFileCallback() {
        if (this.fileCallback == null) {
            this.fileCallback = new ExternalResourceResolver(ConditionalOperand.getDirectoryName(this.getOutputPath()), this.getCssMode() == 2);
        }
        return this.fileCallback;
    }

    /**
     * Created once, so every mode-2 callback and any memory-based page callback share this one
     * instance.
     */
    MemoryStreamAssigner getMemoryCallback() {
        if (this.memoryCallback == null) {
            this.memoryCallback = new MemoryStreamAssigner();
        }
        return this.memoryCallback;
    }

    @Getter
    @Setter(value = AccessLevel.PRIVATE)
    private CssClassNamer htmlSettings;

    private boolean useCache;
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Getter
    @Setter
    private String baseUrl;

    /**
     * Built once on the first call. It is a CachedStyleSheetFactory unless showHidden is set, or
     * printable is set with cssMode 2, in which case an IndexedStyleSheetFactory is used. For
     * example, showHidden false, printable true and cssMode 2 give indexed, while the same with
     * cssMode 1 gives cached. Both receive getCssCallback(), which may replace the stored CSS
     * callback first. showHidden is filled from the options' forceRefresh and printable from
     * exportOutline.
     */
    public StyleSheetFactory getLayoutWriter()  {
        if (this.layoutWriter == null) {
            if (!this.isShowHidden() && (!this.isPrintable() || this.getCssMode() != 2)) {
                this.layoutWriter = new CachedStyleSheetFactory(this.getCssCallback(), this.getHtmlSettings());
            } else {
                this.layoutWriter = new IndexedStyleSheetFactory(this.getCssCallback(), this.getHtmlSettings());
            }
        }
        return this.layoutWriter;
    }
}
