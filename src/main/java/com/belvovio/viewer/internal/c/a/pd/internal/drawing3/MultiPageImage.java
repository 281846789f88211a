/*
 * Presents a set of page images as one image: size, bit depth and cache state come from the first
 * entry of getPages(), while resize, rotate-flip, palette, save and context changes are applied to
 * each page in turn. An optional PageExportingAction is invoked per page through
 * raisePageExporting, and disposeExportedPage disposes a page only while such an action is set.
 * With a null or empty page array the size getters report 0 and isCached reports false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public abstract class MultiPageImage extends
        ResolutionScaledImage implements BitmapRecord {
    /**
     * Callback used by raisePageExporting and by disposeExportedPage to decide whether to dispose;
     * it is cleared on release.
     */
    private PageExportingAction pageExportingAction;

    /**
     * False when there are no pages; otherwise only the first page's cache state is reported, not
     * that of the others.
     */
    @Override
    public boolean isCached() {
        Image[] pages = getPages();
        return pages != null && pages.length > 0 && pages[0].isCached();
    }

    /**
     * A null or empty page array gives a bit depth of 0; otherwise it is the first page's.
     */
    @Override
    public int getBitsPerPixel() {
        Image[] pages = getPages();
        return (pages == null || pages.length <= 0) ? 0 : pages[0].getBitsPerPixel();
    }

    /**
     * Overrides the resolution-scaled width so the value comes straight from the first page, or 0
     * when there is none; getHeight follows the same rule.
     */
    @Override
    public int getWidth() {
        Image[] pages = getPages();
        return (pages == null || pages.length <= 0) ? 0 : pages[0].getWidth();
    }

    @Override
    public int getHeight() {
        Image[] pages = getPages();
        return (pages == null || pages.length <= 0) ? 0 : pages[0].getHeight();
    }

    @Override
    public PageExportingAction getPageExportingAction() {
        return this.pageExportingAction;
    }

    @Override
    public void setPageExportingAction(PageExportingAction value) {
        this.pageExportingAction = value;
    }

    @Override
    public Page2 renderPage(ImageOptionsBase imageOptions, int index, ArcShape bounds) {
        return getDefaultPage().renderPage(imageOptions, index, bounds);
    }

    /**
     * Caches only the first page, which matches isCached checking only that page.
     */
    @Override
    public void cacheData() {
        Image[] pages = getPages();
        if (pages != null && pages.length > 0) {
            pages[0].cacheData();
        }
    }

    /**
     * Loops up to getPageCount() over getPages(), so the array must hold at least that many pages;
     * the other resize overload, rotateFlip, setPalette and saveData use the same loop.
     */
    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].resize(newWidth, newHeight, resizeType);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeMode resizeMode) {
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].resize(newWidth, newHeight, resizeMode);
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].rotateFlip(rotateFlipType);
        }
    }

    @Override
    public void setPalette(ColorPalette4 palette, boolean updateData) {
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].setPalette(palette, updateData);
        }
    }

    /**
     * Pages write themselves into the same stream one after another in index order.
     */
    @Override
    protected void saveData(Stream2 saveStream) {
        int pageCount = getPageCount();
        Image[] pages = getPages();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].saveTo(saveStream);
        }
    }

    /**
     * Pages receive the value getContext returns after the base class has stored obj, not obj
     * itself.
     */
    @Override
    public void setContext(Object obj) {
        super.setContext(obj);
        Object context = getContext();
        for (Image page : getPages()) {
            page.setContext(context);
        }
    }

    /**
     * Drops the callback before the base cleanup runs.
     */
    @Override
    protected void releaseManagedResources() {
        this.pageExportingAction = null;
        super.releaseManagedResources();
    }

    /**
     * Reads the action through the getter, so an override of getPageExportingAction decides which
     * callback runs; nothing happens when it is null.
     */
    public final void raisePageExporting(int pageIndex, Image page) {
        PageExportingAction pageExportingAction = getPageExportingAction();
        if (pageExportingAction != null) {
            pageExportingAction.invoke(pageIndex, page);
        }
    }

    /**
     * Disposes the page only when an export action is set; without one the page is not touched.
     */
    public final void disposeExportedPage(int pageIndex, Image page) {
        if (getPageExportingAction() != null) {
            page.dispose();
        }
    }
}
