/*
 * Renders pages of a document and hands each result to the notifier, but only when caching is
 * enabled and the save format is supported. The constructor reads the save format and, in that
 * case, takes the page count from a cache created through cacheFactory. renderNext steps pageIndex
 * forward by one, while renderLast jumps straight to that count. A non-null page result is wrapped
 * with its CacheSizeTable in an ArgbPacker and published.
 */
package com.belvovio.viewer.internal.layout7;

final class PageTask extends TaskBase<NotificationListener, ArgbPacker> {

    private int pageIndex = 0;
    private int saveFormat;
    private int cacheCount;

    PageTask(DocumentModel document, SaveOptions saveOptions, int flowSafetyMargin) {
        super(document, saveOptions.getResourceLoader(), flowSafetyMargin);
        saveFormat = saveOptions.getSaveFormat();
        if (isCacheEnabled() && isFormatSupported()) {
            // The count stays 0 when either check fails, and render then returns early, so the
            // value is never used.
            cacheCount = cacheFactory.create(8, true).getCount();
        }
    }

    final void renderNext() throws Exception {
        render(false);
    }

    final void renderLast() throws Exception {
        render(true);
    }

    private void publish(ArgbPacker result) throws Exception {
        if (result == null) {
            // A page that rendered nothing produces no notification.
            return;
        }
        notifier.notify(result);
    }

    @Override
    protected final boolean isFormatSupported() {
        // Both the base check and NodeHelper support for the save format must pass.
        if (super.isFormatSupported() && NodeHelper.isSupported(saveFormat)) {
            return true;
        }
        return false;
    }

    private void render(boolean last) throws Exception {
        if (!isFormatSupported() || !isCacheEnabled()) {
            return;
        }
        // A fresh table per call keeps size data from one page out of the next.
        CacheSizeTable cst = new CacheSizeTable();
        // Pre-increment from 0 makes the first renderNext render page 1; after renderLast, a
        // further renderNext goes to cacheCount + 1.
        pageIndex = last ? cacheCount : ++pageIndex;
        SampleValue value = renderPage(pageIndex, cacheCount, cst);
        publish(value != null ? new ArgbPacker(value, cst) : null);
    }
}
