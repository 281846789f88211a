/*
 * Holds the options for an HTML save and turns them into export settings. The public constructor
 * sets the defaults, and the copy constructor carries every option over; getParent uses it to hand
 * out a copy, while setParent takes only the start row from another options object.
 * buildHtmlOptions builds a fresh Paragraph of settings from the page and DPI values, the embed
 * flag and any registered CSS, font and image listeners. Several options appear under
 * BaseLayoutOptions interface names: includeImages through isReady, minifyOutput through isStrict
 * and the resource handler through getDefaultStyle.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.css.Paragraph;
import com.belvovio.viewer.internal.html.export.HtmlExportSettings;

import java.util.List;

public class HtmlSaveOptions extends BaseLayoutOptions implements BaseLayoutOptions.FontDefaults, BaseLayoutOptions.Stateful, ParentRef {

    private CssSavingListener cssSavingHandler;
    private String resourceFolder;
    private String defaultFontName;
    private int pageWidth;
    private int pageHeight;
    private int pageMargin;
    private int dpi;
    private PropertyVisitor resourceHandler;
    private FontSavingListener fontSavingHandler;
    private ImageSavingListener imageSavingHandler;
    private boolean embedResources;
    private boolean linkCss;
    private PageSavingListener pageSavingHandler;
    private boolean includeImages;
    private boolean minifyOutput;

    /**
     * Starts as an empty list; if it is later set to null, getPageIndexes recreates an empty one
     * on the next read.
     */
    private VersionedList<Integer> pageIndexes = new VersionedList<>();

    public HtmlSaveOptions() {
        super();

        this.setLinkCss(true);
        this.setEmbedResources(true);
        // setIndent is inherited; this class declares no indent field of its own.
        this.setIndent(2);
        this.setMinifyOutput(true);
        this.setPageWidth(2);
        this.setPageMargin(2);
        this.setPageHeight(2);
        this.setDpi(1);
    }

    HtmlSaveOptions(final HtmlSaveOptions opts) {
        super(opts);

        this.setEmbedResources(opts.getEmbedResources());
        this.setLinkCss(opts.getLinkCss());
        // The page indexes go into a new VersionedList built from the source's list, not into the
        // same list object.
        this.setSortOrder(new VersionedList<Integer>(opts.getPageIndexes()));
        this.setIncludeImages(opts.isReady());
        this.setDefaultFontName(opts.getDefaultFontName());
        this.setMinifyOutput(opts.isStrict());
        this.setResourceHandler(opts.getDefaultStyle());
        this.setDpi(opts.getDpi());
        this.setCssSavingHandler(opts.getCssSavingHandler());
        this.setFontSavingHandler(opts.getFontSavingHandler());
        // setStartDate is the setter that stores the image-saving handler.
        this.setStartDate(opts.getImageSavingHandler());
        this.setPageWidth(opts.getPageWidth());
        this.setPageHeight(opts.getPageHeight());
        this.setPageMargin(opts.getPageMargin());
        this.setResourceFolder(opts.getResourceFolder());
        this.setPageSavingHandler(opts.getPageSavingHandler());
    }

    @Override
    public final void setParent(final BaseLayoutOptions parent) {
        // Only the start row is taken from the parent; every other option stays as it is.
        this.setStartRow(parent.getStartRow());
    }

    @Override
    public BaseLayoutOptions getParent() {
        // Returns a new object built by the copy constructor, so assigning its options leaves this
        // object's fields unchanged.
        return new HtmlSaveOptions(this);
    }

    public final CssSavingListener getCssSavingHandler() {
        return cssSavingHandler;
    }

    public final void setCssSavingHandler(final CssSavingListener handler) {
        this.cssSavingHandler = handler;
    }

    public final String getResourceFolder() {
        return resourceFolder;
    }

    public final void setResourceFolder(final String folder) {
        this.resourceFolder = folder;
    }

    @Override
    public final String getDefaultFontName() {
        return defaultFontName;
    }

    public final void setDefaultFontName(final String name) {
        this.defaultFontName = name;
    }

    public final int getPageWidth() {
        return pageWidth;
    }

    public final void setPageWidth(final int width) {
        this.pageWidth = width;
    }

    public final int getPageHeight() {
        return pageHeight;
    }

    public final void setPageHeight(final int height) {
        this.pageHeight = height;
    }

    public final int getPageMargin() {
        return pageMargin;
    }

    public final void setPageMargin(final int margin) {
        this.pageMargin = margin;
    }

    public final int getDpi() {
        return dpi;
    }

    public final void setDpi(final int dpi) {
        this.dpi = dpi;
    }

    @Override
    public final PropertyVisitor getDefaultStyle() {
        return resourceHandler;
    }

    public final void setResourceHandler(final PropertyVisitor handler) {
        this.resourceHandler = handler;
    }

    public final FontSavingListener getFontSavingHandler() {
        return fontSavingHandler;
    }

    public final void setFontSavingHandler(final FontSavingListener handler) {
        this.fontSavingHandler = handler;
    }

    final Paragraph buildHtmlOptions() {
        final Paragraph settings = new Paragraph();

        settings.setIgnoreErrors(true);
        settings.setPageBreaks(true);
        // The four int options feed the export settings directly: page width, height and margin go
        // into the CSS, font and image export modes, and DPI goes into pages per sheet.
        settings.setCssExportMode(getPageWidth());
        settings.setFontExportMode(getPageHeight());
        settings.setImageExportMode(getPageMargin());
        settings.setPagesPerSheet(getDpi());
        // The base URL comes from the format source's tagKeyString64 entry only when resources are
        // embedded; otherwise it is null.
        settings.setBaseUrl(getEmbedResources() ? getFormatSource().get(KeyTags.tagKeyString64.copy()) : null);

        // Each listener that is set gets wrapped in its adapter; a listener that is not set leaves
        // its callback untouched.
        this.applySavingHandlers(settings);
        return settings;
    }

    public final ImageSavingListener getImageSavingHandler() {
        return imageSavingHandler;
    }

    public final void setStartDate(final ImageSavingListener handler) {
        this.imageSavingHandler = handler;
    }

    public final boolean getEmbedResources() {
        return embedResources;
    }

    public final void setEmbedResources(final boolean embed) {
        this.embedResources = embed;
    }

    public final boolean getLinkCss() {
        return linkCss;
    }

    public final void setLinkCss(final boolean linkCss) {
        this.linkCss = linkCss;
    }

    public final PageSavingListener getPageSavingHandler() {
        return pageSavingHandler;
    }

    public final void setPageSavingHandler(final PageSavingListener handler) {
        this.pageSavingHandler = handler;
    }

    public final List<Integer> getPageIndexList() {
        // Goes through getPageIndexes, so a null field is first replaced by an empty list before
        // it is exposed as a java.util.List.
        return VersionedList.asList(getPageIndexes());
    }

    public final void setPageIndexList(final List<Integer> list) {
        // The wrapped list replaces the current page indexes as a whole.
        setSortOrder(VersionedList.wrap(list));
    }

    // Created on first access when no list is set
    VersionedList<Integer> getPageIndexes() {
        VersionedList<Integer> result;
        if ((result = pageIndexes) == null) {
            result = (pageIndexes = new VersionedList<>());
        }
        return result;
    }

    void setSortOrder(final VersionedList<Integer> value) {
        this.pageIndexes = value;
    }

    @Override
    public final boolean isReady() {
        return includeImages;
    }

    public final void setIncludeImages(final boolean includeImages) {
        this.includeImages = includeImages;
    }

    @Override
    public boolean isPrintable() {
        // Always false for HTML saves.
        return false;
    }

    @Override
    public final boolean isStrict() {
        return minifyOutput;
    }

    public final void setMinifyOutput(final boolean minifyOutput) {
        this.minifyOutput = minifyOutput;
    }

    @Override
    PageWriter createRenderOptions() {
        // Each call returns a new PageRenderer2 bound to this options object.
        return new PageRenderer2(this);
    }

    private void applySavingHandlers(final HtmlExportSettings settings) {
        if (this.getCssSavingHandler() != null) {
            settings.setCssSavingCallback(new SaveOptionsHandler(this.getCssSavingHandler()));
        }
        if (this.getFontSavingHandler() != null) {
            settings.setFontSavingCallback(new FontSavingHandler(this.getFontSavingHandler()));
        }
        if (this.getImageSavingHandler() != null) {
            settings.setImageSavingCallback(new StateListener(this.getImageSavingHandler()));
        }
    }

}
