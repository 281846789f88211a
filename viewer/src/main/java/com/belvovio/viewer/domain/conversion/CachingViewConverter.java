/*
 * Wraps another ViewConverter with a cache. For each output format, it first looks up the result
 * under a key built by CacheKeys and writes any hit straight to the caller's stream factories. On
 * a miss, it calls the delegate with options whose factories are replaced by caching wrappers. PDF
 * is cached as one entry per selection of pages. HTML, JPG and PNG are cached page by page, and
 * HTML resources are found again through a per-page key filter. Images are rendered into memory
 * first, stored, and then replayed to the caller the same way as a hit. Trace messages for misses
 * are written only when the cache is not an InMemoryCache.
 */
package com.belvovio.viewer.domain.conversion;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.caching.Cache;
import com.belvovio.viewer.caching.CacheHelper;
import com.belvovio.viewer.caching.CacheKeys;
import com.belvovio.viewer.caching.InMemoryCache;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.resources.CachingFileStreamFactory;
import com.belvovio.viewer.domain.resources.CachingPageStreamFactory;
import com.belvovio.viewer.domain.resources.CachingResourceStreamFactory;
import com.belvovio.viewer.domain.resources.MemoryPageStreamFactory;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.ArrayUtils;
import com.belvovio.viewer.utils.Functions;
import com.belvovio.viewer.utils.OptionsConverter;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamWriter2;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class CachingViewConverter implements ViewConverter {
    /**
     * Does the real conversion on a miss; it always receives options whose stream factories wrap
     * the caller's ones.
     */
    private final ViewConverter delegate;
    /**
     * Shared by every format; its concrete type also decides whether misses are traced.
     */
    private final Cache cache;
    private final ILogger logger;

    public CachingViewConverter(ViewConverter delegate, Cache cache, ILogger logger) {
        this.delegate = delegate;
        this.cache = cache;
        this.logger = logger;
    }

    /**
     * With a cached page count, the document is not loaded here: pages 1 to that count go down
     * with the original loader, so pages that are all cached never open the document. Otherwise
     * the document is loaded once and a loader returning that same instance is passed on, so the
     * delegate does not load it again.
     */
    @Override
    public final void convert(Functions.Function<BaseViewOptions, Document2> loadDocument, ViewOptions options) {
        int cachedPageCount = CacheHelper.getCachedPageCount(cache);
        // Zero is taken as no cached count, so a document with zero pages also goes down the
        // loading path.
        if (cachedPageCount != 0) {
            convertPages(loadDocument, options, ArrayUtils.createRange(1, cachedPageCount));
        } else {
            Document2 document = loadDocument.invoke(options);
            int pageCount = document.getPageCount();
            convertPages(opts -> document, options, ArrayUtils.createRange(1, pageCount));
        }
    }

    /**
     * Dispatches on the concrete options type. Embedded HTML takes the path that copies no
     * resources, and options of any other type fall through with no output.
     */
    @Override
    public final void convertPages(Functions.Function<BaseViewOptions, Document2> loadDocument, ViewOptions options, int[] pageNumbers) {
        if (options instanceof PngViewOptions) {
            convertPng(loadDocument, pageNumbers, (PngViewOptions) options);
        } else if (options instanceof JpgViewOptions) {
            convertJpg(loadDocument, pageNumbers, (JpgViewOptions) options);
        } else if (options instanceof HtmlViewOptions) {
            if (((HtmlViewOptions) options).isEmbedded()) {
                convertHtmlPagesOnly(loadDocument, pageNumbers, (HtmlViewOptions) options);
            } else {
                convertHtml(loadDocument, pageNumbers, (HtmlViewOptions) options);
            }
        } else if (options instanceof PdfViewOptions) {
            convertPdf(loadDocument, pageNumbers, (PdfViewOptions) options);
        }
    }

    /**
     * On a hit, the cached stream is copied to the caller's file factory and closed in a finally,
     * even when writing throws. On a miss, the delegate writes through the wrapper built from the
     * same key, so a later request for the same pages finds it.
     */
    private void convertPdf(Functions.Function<BaseViewOptions, Document2> loadDocument, int[] pageNumbers, PdfViewOptions options) {
        // The key carries the page numbers, so each selection of pages is one cache entry, and a
        // hit skips the delegate entirely.
        String cacheKey = CacheKeys.getFileKey(pageNumbers, FileType.PDF.getExtension());
        InputStream cached = cache.get(cacheKey, InputStream.class);

        if (cached != null) {
            try {
                StreamWriter2.writeFileStream(options.getFileStreamFactory(), cached);
            } finally {
                StreamUtils.closeQuietly(cached);
            }
        } else {
            if (!(cache instanceof InMemoryCache)) {
                logger.trace("Document not found in cache - converting.");
            }

            // The caller's file factory is wrapped together with the cache under that key before
            // the delegate writes through it.
            PdfViewOptions pdfOptions = OptionsConverter.toPdfOptions(
                    options,
                    new CachingFileStreamFactory(options.getFileStreamFactory(), cache, cacheKey)
            );

            delegate.convertPages(loadDocument, pdfOptions, pageNumbers);
        }
    }

    /**
     * Each page is looked up on its own. For pages {1, 2} with only page 1 cached, page 1 and its
     * resources are replayed from the cache and the delegate converts page 2 alone. On a miss,
     * both the page and the resource factories are replaced by caching wrappers over the caller's
     * ones.
     */
    private void convertHtml(Functions.Function<BaseViewOptions, Document2> loadDocument, int[] pageNumbers, HtmlViewOptions options) {
        for (int pageNumber : pageNumbers) {
            String cacheKey = CacheKeys.getPageKey(pageNumber, FileType.HTML.getExtension());
            InputStream cached = cache.get(cacheKey, InputStream.class);

            if (cached != null) {
                StreamWriter2.writePage(options.getPageStreamFactory(), pageNumber, cached);
                StreamUtils.closeQuietly(cached);
                // Resources of a page are found by key filter rather than by reading the HTML, and
                // every key the cache returns for that filter is replayed.
                String filter = CacheKeys.getResourceFilter(pageNumber);
                copyResources(options, pageNumber, filter, cache.getKeys(filter));
            } else {
                if (!(cache instanceof InMemoryCache)) {
                    logger.trace(StringExtensions.format("Page {0} not found in cache - converting.", pageNumber));
                }

                HtmlViewOptions htmlOptions = OptionsConverter.toHtmlOptionsWithResources(
                        options,
                        new CachingPageStreamFactory(options.getPageStreamFactory(), cache, FileType.HTML.getExtension()),
                        new CachingResourceStreamFactory(options.getResourceStreamFactory(), cache)
                );

                // One page per delegate call keeps each run tied to the page that missed, so
                // cached pages next to it are not converted again.
                delegate.convertPages(loadDocument, htmlOptions, new int[]{pageNumber});
            }
        }
    }

    /**
     * Each key is turned back into a Resource with the same filter it was found by and written for
     * pageNumber. A key whose entry comes back null is skipped. An IOException, which
     * try-with-resources can also raise while closing, is logged as a warning and the loop goes on
     * with the next key.
     */
    private void copyResources(HtmlViewOptions options, int pageNumber, String filter, Iterable<String> keys) {
        for (String key : keys) {
            try (InputStream stream = cache.get(key, InputStream.class)) {
                if (stream != null) {
                    Resource resource = CacheKeys.toResource(key, filter);
                    StreamWriter2.writeResource(options.getResourceStreamFactory(), pageNumber, resource, stream);
                }
            } catch (IOException e) {
                ViewerLogger.warning(e, "30e012a6ddd8 - {}", e.getMessage());
            }
        }
    }

    /**
     * Same per-page lookup as convertHtml, but for embedded HTML: a hit copies no resource keys,
     * and a miss wraps only the page factory, through toHtmlOptions rather than the variant with
     * resources.
     */
    private void convertHtmlPagesOnly(Functions.Function<BaseViewOptions, Document2> loadDocument, int[] pageNumbers, HtmlViewOptions options) {
        for (int pageNumber : pageNumbers) {
            String cacheKey = CacheKeys.getPageKey(pageNumber, FileType.HTML.getExtension());
            InputStream cached = cache.get(cacheKey, InputStream.class);

            if (cached != null) {
                StreamWriter2.writePage(options.getPageStreamFactory(), pageNumber, cached);
                StreamUtils.closeQuietly(cached);
            } else {
                if (!(cache instanceof InMemoryCache)) {
                    logger.trace(StringExtensions.format("Page {0} not found in cache - converting.", pageNumber));
                }

                HtmlViewOptions htmlOptions = OptionsConverter.toHtmlOptions(
                        options,
                        new CachingPageStreamFactory(options.getPageStreamFactory(), cache, FileType.HTML.getExtension())
                );

                delegate.convertPages(loadDocument, htmlOptions, new int[]{pageNumber});
            }
        }
    }

    /**
     * The delegate never writes to the caller here. It renders into a ReusableByteStream through
     * MemoryPageStreamFactory, the bytes are stored in the cache, and a new stream over them then
     * follows the same write path as a hit. With text extraction, the options are built per page
     * by toJpgOptionsForPage, which is given the page number.
     */
    private void convertJpg(Functions.Function<BaseViewOptions, Document2> loadDocument, int[] pageNumbers, JpgViewOptions options) {
        for (int pageNumber : pageNumbers) {
            String cacheKey = CacheKeys.getPageKey(pageNumber, FileType.JPG.getExtension());
            InputStream cached = cache.get(cacheKey, InputStream.class);
            try {
                if (cached == null) {
                    if (!(cache instanceof InMemoryCache)) {
                        logger.trace(StringExtensions.format("Page {0} not found in cache - converting.", pageNumber));
                    }
                    try (ReusableByteStream imageStream = new ReusableByteStream()) {
                        MemoryPageStreamFactory pageStreamFactory = new MemoryPageStreamFactory(imageStream);
                        JpgViewOptions jpgOptions;
                        if (options.isExtractText()) {
                            jpgOptions = OptionsConverter.toJpgOptionsForPage(options, pageStreamFactory, pageNumber);
                        } else {
                            jpgOptions = OptionsConverter.toJpgOptions(options, pageStreamFactory);
                        }

                        delegate.convertPages(loadDocument, jpgOptions, new int[]{pageNumber});
                        // A page outside the document gives no image: nothing is cached or written.
                        if (imageStream.toByteArray().length == 0) {
                            continue;
                        }

                        // The bytes are stored before anything is written to the caller, so a
                        // failure while writing still leaves the page cached.
                        try (InputStream image = imageStream.openAutoReleasingStream()) {
                            cache.set(cacheKey, image);
                        }

                        // The replay stream is held in cached so that the outer finally closes it
                        // after the write, just as it closes a cache hit.
                        cached = imageStream.openAutoReleasingStream();
                    } catch (IOException e) {
                        ViewerLogger.error(e, "04af05b1");
                    }
                }

                PageStreamFactory pageStreamFactory = options.getPageStreamFactory();
                // With no page factory in the options the image is still cached, but nothing is
                // written.
                if (pageStreamFactory != null) {
                    StreamWriter2.writePage(pageStreamFactory, pageNumber, cached);
                }
            } finally {
                StreamUtils.closeQuietly(cached);
            }
        }
    }

    /**
     * Mirrors convertJpg step for step; the two differ only in the file type of the key and in the
     * OptionsConverter calls that build the options.
     */
    private void convertPng(Functions.Function<BaseViewOptions, Document2> loadDocument, int[] pageNumbers, PngViewOptions options) {
        for (int pageNumber : pageNumbers) {
            String cacheKey = CacheKeys.getPageKey(pageNumber, FileType.PNG.getExtension());
            InputStream cached = cache.get(cacheKey, InputStream.class);
            try {
                if (cached == null) {
                    if (!(cache instanceof InMemoryCache)) {
                        logger.trace(StringExtensions.format("Page {0} not found in cache - converting.", pageNumber));
                    }
                    try (ReusableByteStream imageStream = new ReusableByteStream()) {
                        MemoryPageStreamFactory pageStreamFactory = new MemoryPageStreamFactory(imageStream);
                        PngViewOptions pngOptions;
                        if (options.isExtractText()) {
                            pngOptions = OptionsConverter.toPngOptionsForPage(options, pageStreamFactory, pageNumber);
                        } else {
                            pngOptions = OptionsConverter.toPngOptions(options, pageStreamFactory);
                        }

                        delegate.convertPages(loadDocument, pngOptions, new int[]{pageNumber});
                        // A page outside the document gives no image: nothing is cached or written.
                        if (imageStream.toByteArray().length == 0) {
                            continue;
                        }

                        try (InputStream image = imageStream.openAutoReleasingStream()) {
                            cache.set(cacheKey, image);
                        }

                        // A second stream over the same bytes, since the first one was closed
                        // after storing.
                        cached = imageStream.openAutoReleasingStream();
                    } catch (IOException e) {
                        ViewerLogger.error(e, "04af05b1");
                    }
                }

                PageStreamFactory pageStreamFactory = options.getPageStreamFactory();
                if (pageStreamFactory != null) {
                    StreamWriter2.writePage(pageStreamFactory, pageNumber, cached);
                }
            } finally {
                StreamUtils.closeQuietly(cached);
            }
        }
    }
}
