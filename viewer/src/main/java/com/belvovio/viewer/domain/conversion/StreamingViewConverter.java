/*
 * Does the actual conversion. Each call loads the document once, drops page numbers outside 1 to
 * the page count, and picks a converter from ImageConverterFactory or PdfConverterFactory
 * according to the options type. PNG and JPG with text extraction first pass the requested pages
 * through textExtractor and render from the resulting document, mapping each page to its place
 * there. When FeatureFlags enables metering, the caller's stream factories are wrapped in metered
 * versions that report time to addElapsed, and convertPages hands the running total to
 * timeCallback at the end.
 */
package com.belvovio.viewer.domain.conversion;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.factories.ImageConverterFactory;
import com.belvovio.viewer.domain.documents.converting.factories.PdfConverterFactory;
import com.belvovio.viewer.domain.documents.converting.contracts.ConfigurablePageConverter;
import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.fonts.FontManager;
import com.belvovio.viewer.domain.resources.DelegatingPageStreamFactory;
import com.belvovio.viewer.domain.resources.MeteredFileStreamFactory;
import com.belvovio.viewer.domain.resources.MeteredPageStreamFactory;
import com.belvovio.viewer.domain.resources.MeteredResourceStreamFactory;
import com.belvovio.viewer.interfaces.FileStreamFactory;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.options.ViewOptions;
import com.belvovio.viewer.utils.ArrayUtils;
import com.belvovio.viewer.utils.Actions;
import com.belvovio.viewer.utils.Functions;
import com.belvovio.viewer.utils.IterableExtensions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StreamingViewConverter implements ViewConverter {
    private final ILogger logger;
    /**
     * Used only when image options ask for text extraction; the document it returns is closed once
     * its pages are rendered.
     */
    private final com.belvovio.viewer.domain.documents.converters.ViewConverter textExtractor;
    private final Actions.Action1<Long> timeCallback;
    /**
     * Sum of the time reported by metered factories. addElapsed is its only writer and nothing
     * here resets it, so each callback receives the total for this instance so far.
     */
    private long elapsedTime;

    public StreamingViewConverter(ILogger logger, com.belvovio.viewer.domain.documents.converters.ViewConverter textExtractor, Actions.Action1<Long> timeCallback) {
        this.logger = logger;
        this.textExtractor = textExtractor;
        this.timeCallback = timeCallback;
    }

    /**
     * The converter is created once and reused for every page; each page is written through the
     * given factory, which may be the metered wrapper.
     */
    private void convertPngPages(int[] pageNumbers, Document2 document, PngViewOptions options, PageStreamFactory pageStreamFactory) {
        PageConverter converter = new ImageConverterFactory().createConverter(document, options);

        for (int pageNumber : pageNumbers) {
            if (pageNumber > document.getPageCount()) {
                logger.warning("Page number {} does not exist.", pageNumber);
                continue;
            }

            logger.trace(StringExtensions.format("Converting page {0}.", pageNumber));
            converter.convertPage(pageNumber, pageStreamFactory);
            logger.trace(StringExtensions.format("Page {0} conversion completed.", pageNumber));
        }
    }

    /**
     * Passes on a loader that returns the instance already loaded, so convertPages does not load
     * the document a second time.
     */
    @Override
    public final void convert(Functions.Function<BaseViewOptions, Document2> loadDocument, ViewOptions options) {
        Document2 document = loadDocument.invoke(options);
        int[] pageNumbers = ArrayUtils.createRange(1, document.getPageCount());
        convertPages(opts -> document, options, pageNumbers);
    }

    /**
     * The loader is invoked once per call, then pages outside the document are filtered out. The
     * callback runs once when metering is on, even for an options type that converts nothing.
     */
    @Override
    public final void convertPages(Functions.Function<BaseViewOptions, Document2> loadDocument, ViewOptions options, int[] pageNumbers) {
        Document2 document = loadDocument.invoke(options);
        pageNumbers = filterPages(pageNumbers, document.getPageCount());

        PageStreamFactory pageStreamFactory;

        // For PNG and JPG the page factory is wrapped before the path is chosen, so pages rendered
        // with text extraction are metered the same way as plain ones.
        if (options instanceof PngViewOptions) {
            pageStreamFactory = pngPageFactory((PngViewOptions) options);
            if (((PngViewOptions) options).isExtractText()) {
                convertWithTextExtraction(options, pageNumbers, document, pageStreamFactory);
            } else {
                convertPngPages(pageNumbers, document, (PngViewOptions) options, pageStreamFactory);
            }
        } else if (options instanceof JpgViewOptions) {
            pageStreamFactory = jpgPageFactory((JpgViewOptions) options);
            if (((JpgViewOptions) options).isExtractText()) {
                convertWithTextExtraction(options, pageNumbers, document, pageStreamFactory);
            } else {
                convertJpgPages(pageNumbers, document, (JpgViewOptions) options, pageStreamFactory);
            }
        } else if (options instanceof HtmlViewOptions) {
            convertHtmlPages(pageNumbers, document, (HtmlViewOptions) options);
        } else if (options instanceof PdfViewOptions) {
            convertPdfPages(pageNumbers, (PdfViewOptions) options, document);
        }

        if (FeatureFlags.isMeteringEnabled()) {
            timeCallback.invoke(elapsedTime);
        }
    }

    /**
     * PDF fonts are loaded before the converter is built. All remaining pages go to one
     * convertPages call on the PDF converter, which writes through the single, possibly metered,
     * file factory.
     */
    private void convertPdfPages(int[] pageNumbers, PdfViewOptions options, Document2 document) {
        FontManager.getInstance().loadFonts(FileType.PDF);
        FileStreamFactory streamFactory = wrapFileFactory(options);
        List<Integer> existingPages = IterableExtensions.where(
                com.belvovio.viewer.internal.b.a.a.d.a_2.toList(pageNumbers),
                p -> p < document.getPageCount() + 1);
        new PdfConverterFactory().createConverter(document, (ViewOptions) options)
                .convertPages(com.belvovio.viewer.internal.b.a.a.d.a_2.d(existingPages.toArray(new Integer[0])), streamFactory);
    }

    /**
     * HTML pages are also built by ImageConverterFactory. When the converter is configurable, its
     * own resource factory is swapped for the wrapped one, so resource streams are metered along
     * with pages.
     */
    private void convertHtmlPages(int[] pageNumbers, Document2 document, HtmlViewOptions options) {
        PageConverter pageConverter = new ImageConverterFactory().createConverter(document, options);
        PageStreamFactory pageStreamFactory = htmlPageFactory(options);

        if (pageConverter instanceof ConfigurablePageConverter) {
            ((ConfigurablePageConverter) pageConverter).setStreamFactory(
                    wrapResourceFactory(((ConfigurablePageConverter) pageConverter).getStreamFactory()));
        }

        for (int pageNumber : pageNumbers) {
            if (pageNumber > document.getPageCount()) {
                logger.warning(StringExtensions.format("Page number {0} does not exist.", pageNumber));
                continue;
            }

            logger.trace(StringExtensions.format("Converting page {0}.", pageNumber));
            pageConverter.convertPage(pageNumber, pageStreamFactory);
            logger.trace(StringExtensions.format("Page {0} conversion completed.", pageNumber));
        }
    }

    /**
     * Same loop as convertPngPages, with a converter built from the JPG options.
     */
    private void convertJpgPages(int[] pageNumbers, Document2 document, JpgViewOptions options, PageStreamFactory pageStreamFactory) {
        PageConverter converter = new ImageConverterFactory().createConverter(document, options);

        for (int pageNumber : pageNumbers) {
            if (pageNumber > document.getPageCount()) {
                logger.warning(StringExtensions.format("Page number {0} does not exist.", pageNumber));
                continue;
            }

            logger.trace(StringExtensions.format("Converting page {0}.", pageNumber));
            converter.convertPage(pageNumber, pageStreamFactory);
            logger.trace(StringExtensions.format("Page {0} conversion completed.", pageNumber));
        }
    }

    /**
     * PDF fonts are loaded first. The converter is built from the extracted document rather than
     * the original, and try-with-resources closes that document after the last page, even when one
     * fails.
     */
    private void convertWithTextExtraction(ViewOptions options, int[] pageNumbers, Document2 document, PageStreamFactory pageStreamFactory) {
        FontManager.getInstance().loadFonts(FileType.PDF);
        logger.trace("Rendering into image with text extraction.");
        // The extracted document holds only the requested pages, so page numbers are remapped
        Map<Integer, Integer> indexMap = ArrayUtils.createIndexMap(pageNumbers);

        try (Document2 extractedTextDocument = textExtractor.convert(document, options, pageNumbers, logger)) {
            PageConverter converter = new ImageConverterFactory().createConverter(extractedTextDocument, options);

            for (int pageNumber : pageNumbers) {
                if (pageNumber > document.getPageCount()) {
                    logger.warning(StringExtensions.format("Page number {0} does not exist.", pageNumber));
                    continue;
                }

                // The map is built from this same array, so each page here is looked up by its own
                // number.
                int relativePageNumber = indexMap.get(pageNumber);
                logger.trace(StringExtensions.format("Converting page {0}.", pageNumber));
                // The page is read at its place in the extracted document and written under its
                // own number.
                converter.convertPage(relativePageNumber, new DelegatingPageStreamFactory(
                        p -> pageStreamFactory.createPageStream(pageNumber),
                        (p, stream) -> pageStreamFactory.closePageStream(pageNumber, stream)));
                logger.trace(StringExtensions.format("Page {0} conversion completed.", pageNumber));
            }
        }
    }

    /**
     * Keeps numbers from 1 to pageCount in order and logs a warning for each other one; pages {0,
     * 2, 5} on a 3-page document keep only 2.
     */
    private int[] filterPages(int[] pageNumbers, int pageCount) {
        List<Integer> pages = new ArrayList<>();
        for (int pageNumber : pageNumbers) {
            if (pageNumber > 0 && pageNumber <= pageCount) {
                pages.add(pageNumber);
            } else {
                logger.warning("Page number {} does not exist.", pageNumber);
            }
        }
        return com.belvovio.viewer.internal.b.a.a.d.a_2.d(pages.toArray(new Integer[0]));
    }

    /**
     * Returns the factory unchanged without metering; with it, the wrapper reports time to this
     * instance.
     */
    private ResourceStreamFactory wrapResourceFactory(ResourceStreamFactory factory) {
        if (FeatureFlags.isMeteringEnabled()) {
            return new MeteredResourceStreamFactory(factory, this::addElapsed);
        }
        return factory;
    }

    /**
     * Meters the caller's file factory for PDF output under the same flag as the page and resource
     * factories.
     */
    private FileStreamFactory wrapFileFactory(PdfViewOptions options) {
        FileStreamFactory factory = options.getFileStreamFactory();
        if (FeatureFlags.isMeteringEnabled()) {
            factory = new MeteredFileStreamFactory(
                    factory,
                    this::addElapsed);
        }
        return factory;
    }

    /**
     * The three per-format helpers differ only in the options type; each one wraps
     * getPageStreamFactory.
     */
    private PageStreamFactory htmlPageFactory(HtmlViewOptions options) {
        return wrapPageFactory(options.getPageStreamFactory());
    }

    private PageStreamFactory jpgPageFactory(JpgViewOptions options) {
        return wrapPageFactory(options.getPageStreamFactory());
    }

    private PageStreamFactory pngPageFactory(PngViewOptions options) {
        return wrapPageFactory(options.getPageStreamFactory());
    }

    private PageStreamFactory wrapPageFactory(PageStreamFactory factory) {
        if (FeatureFlags.isMeteringEnabled()) {
            return new MeteredPageStreamFactory(factory, this::addElapsed);
        }
        return factory;
    }

    /**
     * Called back by every metered wrapper of this instance to add its reported time to the total.
     */
    private void addElapsed(long elapsed) {
        elapsedTime += elapsed;
    }
}
