/*
 * Renders pages through a font sink, either emitting a page at once or holding it in a queue until
 * the queue can be flushed in order. renderPage emits empty pages directly when the sink is
 * embedded and queues all other pages. flushPages then drains the queue, and held front items
 * reach the sink only after it reports success. Document items are sorted by placement into a
 * front list, a back list, or straight to the sink. finish forces out every queued page, then
 * front items, then back items, and resets the sink.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.html.rendering.Enumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.fontproviders.FontSink;
import com.belvovio.viewer.internal.c.a.pd.internal.output.RenderErrorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.paging.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.LocatedException;
import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OutputException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Iterator;

public class DocumentRenderer extends DefaultBlock {
    /**
     * The sink is created from the context's font collection for the given mode and loaded from
     * the font stream before any page is handled; an IOException3 while loading becomes a
     * LocatedException with the same message.
     */
    public DocumentRenderer(RenderContext2 context, String mode, Stream font) {
        this.fontSink = context.getFontCollection().createSink(context, mode);
        try {
            this.fontSink.load(font);
        } catch (IOException3 e) {
            throw new LocatedException(e.getMessage());
        }
    }

    @Override
    public void setCulture(CultureInfo2 value) {
        this.fontSink.setCulture(value);
    }

    @Override
    public void beginContainer(ContainerBlock block) {
        super.beginContainer(block);
        // Only an embedded sink is told about the new container here; a non-embedded sink gets a
        // section container when queued pages are flushed.
        if (this.fontSink.isEmbedded()) {
            this.fontSink.beginContainer(this.getCurrentBlock());
        }
    }

    @Override
    public void renderPage(Page page) {
        super.renderPage(page);
        // Only empty pages skip the queue, and only when the sink is embedded.
        if (this.fontSink.isEmbedded() && page.isEmpty()) {
            if (!this.fontSink.isEmbedded() && page.getSection().contains(page)) {
                this.fontSink.beginContainer(this.getCurrentBlock());
            }

            // An I/O failure goes to the error handler chosen from the sink's settings and
            // rendering continues, but a LocatedException is fatal and is rethrown as
            // InvalidOperationException2 naming the page.
            try {
                this.fontSink.emit(page);
            } catch (IOException3 e) {
                RenderErrorHandler.forSettings(this.fontSink.getMetrics().getSettings()).handle(this, e);
            } catch (LocatedException e) {
                String name = StringHelper.concat(new String[]{"Error while rendering page ", page.getName()});
                throw new InvalidOperationException2(StringHelper.concat(new String[]{"Fatal error occurred. Cannot continue. ",
                        e.getType().getName(), ": ", name}));
            }
            // Reached after a successful emit or a handled I/O error; a LocatedException skips the
            // release.
            page.release();
        } else {
            this.queuePage(page);
        }

        // Front items wait until flushPages reports the queue drained or the sink embedded, so
        // they follow the pages queued before them.
        if (this.flushPages(page, false)) {
            this.flushItems(this.frontItems);
            this.frontItems.clear();
        }
    }

    /**
     * Walks the queue in arrival order. Example: with queue [empty A, filled B, empty C] and no
     * reset, a non-embedded sink emits A, stops at B and returns false because two pages remain;
     * an embedded sink emits A and C, leaves B queued and returns true.
     */
    protected boolean flushPages(Page page, boolean reset) {
        Enumerator enumerator = new ListEnumerator<Page>(this.pages);
        while (enumerator.hasNext()) {
            Page current = (Page) enumerator.next();

            // Flush pages from start to end; a released page is removed from the queue.
            if (current.isEmpty() || reset) {
                // A non-embedded sink opens the page's section as a container before the page is
                // emitted, when the section contains that page.
                if (!this.fontSink.isEmbedded() && current.getSection().contains(current)) {
                    this.fontSink.beginContainer(current.getSection());
                }

                this.emitPage(current);
                current.release();
                enumerator.remove();
            } else {
                if (!this.fontSink.isEmbedded()) {
                    // Keep other pages in queue.
                    break;
                }
            }
        }

        // An embedded sink counts as flushed even with pages still in the queue.
        return this.fontSink.isEmbedded() || this.pages.size() == 0;
    }

    /**
     * Emits the page, then registers each of its keys under the page name with the tracker chosen
     * from the sink's settings; empty pages register nothing.
     */
    protected void emitPage(Page page) {
        this.fontSink.emit(page);
        // Register the keys of a non-empty page
        if (!page.isEmpty()) {
            for (String temp : page.getKeys()) {
                PageResourceTracker.forSettings(this.fontSink.getMetrics().getSettings())
                        .register(this, page.getName(), temp);
            }
        }
    }

    protected void queuePage(Page page) {
        // An embedded sink is notified of each page as it enters the queue, before the page is
        // emitted.
        if (this.fontSink.isEmbedded()) {
            this.fontSink.beginPage(page);
        }

        this.pages.addItem(page);
    }

    @Override
    public void addItem(DocumentItem item) {
        // Placement 1 holds the item until pages are flushed, 2 holds it until finish, and 0 sends
        // it to the sink at once; any other value throws ArgumentException2.
        switch (item.getPlacement()) {
            case 1:
                this.frontItems.addItem(item);
                break;
            case 2:
                this.backItems.addItem(item);
                break;
            case 0:
                this.fontSink.addItem(item);
                break;
            default:
                throw new ArgumentException2();
        }
    }

    /**
     * Hands items to the sink in list order without clearing the list, so callers clear it where
     * needed; the iterator is disposed even if the sink throws.
     */
    private void flushItems(GenericList<DocumentItem> items) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                DocumentItem item = (DocumentItem) iterator.next();
                this.fontSink.addItem(item);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Pages waiting to be emitted, in arrival order; with a non-embedded sink the first non-empty
     * page blocks every page behind it.
     */
    protected GenericList<Page> pages = new GenericList<Page>();
    protected FontSink fontSink;
    /**
     * Held until a flush drains the pages, while backItems are held until finish.
     */
    private GenericList<DocumentItem> frontItems = new GenericList<DocumentItem>();
    private GenericList<DocumentItem> backItems = new GenericList<DocumentItem>();

    /**
     * reset=true makes every queued page eligible, so the queue empties whatever the pages
     * contain; front items and then back items follow, and an IOException3 from resetting the sink
     * becomes OutputException.
     */
    @Override
    public void finish() {
        // Flush all pages that are still pending
        this.flushPages(null, true);
        this.flushItems(this.frontItems);
        this.frontItems.clear();
        this.flushItems(this.backItems);
        try {
            this.fontSink.reset();
        } catch (IOException3 e) {
            throw new OutputException(e.getMessage());
        }
    }
}
