/*
 * Detects and loads PLT data by running a PclParser over the stream's sink and collecting the
 * pages it produces into a ClosableBlockingQueue. openStream does the parse for both callers and
 * passes the queue back through a one-element array. canApply accepts the stream when parsing
 * succeeds and at least one page is not flipped, while apply wraps all collected pages into a
 * PltImage. Each call parses the stream again from the start.
 */
package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.codepages.CacheAwareAllocator;
import com.belvovio.viewer.internal.codepages.Image2;
import com.belvovio.viewer.internal.codepages.ImageContainer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.cad.format.support.EntityHandler;
import com.belvovio.viewer.internal.cad.format.support.RecordRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.pcl.parser.PclParser;
import com.belvovio.viewer.internal.pcl5.render.QueueWorker;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ClosableBlockingQueue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.plt.PltImage;
import com.belvovio.viewer.internal.c.a.cd.system.threading.DateTime;

/**
 * The PLT loader.
 */
class PltLoader implements EntityHandler {

    static {
        RecordRegistry.addEntry(1, 333, 3, 358071613);
    }

    @Override
    public final boolean canApply(ImageContainer dataStream,
                                  CacheAwareAllocator cacheAwareAllocator) {
        // One-element array used as an out parameter; openStream stores the page queue in slot 0.
        ClosableBlockingQueue<PageSize2>[] pages = {null};

        if (!openStream(dataStream, pages)) {
            return false;
        }

        // An empty queue falls through to false, as does a stream whose pages are all flipped.
        for (PageSize2 page : pages[0]) {
            if (!page.isFlipped()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final Image2 apply(ImageContainer dataStream,
                              CacheAwareAllocator cacheAwareAllocator) {
        RecordRegistry.writeIfAllowed(PltImage.class, dataStream, 1);
        ClosableBlockingQueue<PageSize2>[] pages = {null};

        // Unlike canApply, a parse failure here raises an exception, and flipped pages are not
        // filtered out.
        if (!openStream(dataStream, pages)) {
            throw new BaseException("Error on load PLT data stream.");
        }

        return PltImage.of(
                ArrayUtils2.asList(
                        pages[0].toArray(
                                new PageSize2[0]
                        )
                )
        );
    }

    private boolean openStream(ImageContainer dataStream,
                               ClosableBlockingQueue<PageSize2>[] pages) {
        // The queue is created before parsing so that the worker and the options' result collector
        // both write into this same instance.
        pages[0] = new ClosableBlockingQueue<PageSize2>();

        Binder binder = DateTime.instance().createBinder();
        try {
            PclParser parser = new PclParser();
            parser.setTask(new QueueWorker(parser, pages[0]));
            PclParser.PclParserOptions options = new PclParser.PclParserOptions(dataStream.getSink(), Strings.EMPTY);
            options.setResultCollector(pages[0]);
            parser.configure(options);
            // Blocks until the composer thread ends, so the queue is complete and the failure flag
            // is final before they are read.
            parser.getComposerThread().join();
            DateTime.instance().release(binder);
            return !parser.isFailed();
        } catch (RuntimeException e) {
            // The binder is also released on the failure path, so it is returned whether or not
            // parsing throws.
            DateTime.instance().release(binder);
            return false;
        }
    }
}
