/*
 * Bundles the page, style, scale, zoom, options, bounds, resolver and page info used during one
 * layout pass. Every value is fixed in the constructor, and only public getters are exposed after
 * that.
 */
package com.belvovio.viewer.internal.layout6;

final class LayoutState {
    
    private DrawingContext page;
    private LayoutState2 style;
    private float zoomRatio;
    private BaseLayoutOptions options;
    private PageInfo context;
    private FileNameResolver cursor;
    private CachedPage bounds;
    private float scaleFactor;

    /**
     * The zoomFactor argument is stored as the zoom ratio and pageContext as the context. No
     * argument is checked, so null values are stored unchanged.
     */
    public LayoutState(DrawingContext page, float scaleFactor, float zoomFactor, BaseLayoutOptions options, LayoutState2 style, CachedPage bounds, FileNameResolver cursor, PageInfo pageContext) {
        this.setPage(page);
        this.setScaleFactor(scaleFactor);
        this.setZoomRatio(zoomFactor);
        this.setOptions(options);
        this.setStyle(style);
        this.setBounds(bounds);
        this.setCursor(cursor);
        this.setContext(pageContext);
    }

    public final DrawingContext getPage() {
        return page;
    }

    /**
     * The setters are private and only the constructor calls them, so a LayoutState does not
     * change after it is built.
     */
    private void setPage(DrawingContext page) {
        this.page = page;
    }

    public final LayoutState2 getStyle() {
        return style;
    }

    private void setStyle(LayoutState2 style) {
        this.style = style;
    }

    public final float getZoomRatio() {
        return zoomRatio;
    }

    private void setZoomRatio(float value) {
        this.zoomRatio = value;
    }

    public final BaseLayoutOptions getOptions() {
        return options;
    }

    private void setOptions(BaseLayoutOptions value) {
        this.options = value;
    }

    public final PageInfo getContext() {
        return context;
    }

    private void setContext(PageInfo value) {
        this.context = value;
    }

    public final FileNameResolver getCursor() {
        return cursor;
    }

    private void setCursor(FileNameResolver value) {
        this.cursor = value;
    }

    public final CachedPage getBounds() {
        return bounds;
    }

    private void setBounds(CachedPage value) {
        this.bounds = value;
    }

    public final float getScaleFactor() {
        return scaleFactor;
    }

    private void setScaleFactor(float value) {
        this.scaleFactor = value;
    }
}
