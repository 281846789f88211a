/*
 * Renders the selected pages of a document through PageContentFilter, either all into one given
 * stream or one by one into streams handed out by a listener. processPage stores the context, then
 * options.isHidden() picks the mode. Both modes take pages from selectPages, call validateRange
 * after processing and before flush, and report to the context statistics.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.formats.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.pdf.content2.PageContentFilter;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.core.formats.layout6.system.io7.FileStream2;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class PageRenderer6 extends AbstractPageProcessor {
    /**
     * Set on each processPage call and read by createSource and both render methods, so those
     * depend on processPage running first.
     */
    private Context context19;
    private final ViewSettings options;

    public PageRenderer6(ViewSettings options) {
        super(options);
        this.options = options;
    }

    private void validateRange(PageContentFilter renderer) {
        String str = PageConstants.upperBound;
        String str2 = PageConstants.lowerBound;
        // Both bounds are parsed as integers and must satisfy lower < upper; the pair is then
        // written to the filter's output writer, so this has to run before flush.
        DiagnosticLog.check(ValueConverter.toInt32(str2) < ValueConverter.toInt32(str), StringDecoder.decode(new byte[]{}));
        renderer.getOutput().getWriter().write(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{str, str2}));
    }

    private PageSavingListener createSource(Stream2 output) {
        FileStream2 file = TypeHelper.coerce(output, FileStream2.class);
        // The context is consulted only when the output is not a file stream; only a file stream
        // gets a PathSource, and any other stream goes to SkipStep.
        String inputPath = null != file ? file.getName() : context19.resolve(KeyTags.tagKeyString64.getKeyString());
        return (null != file) ? new PathSource(inputPath, options, file, 1) : new SkipStep(output);
    }

    protected DocumentSource getPageSource() {
        return getContext();
    }

    /**
     * Filter selected pages; all pages when none are selected
     */
    private static ItemCollection<ElementBase> selectPages(ViewSettings options, DocumentSource source) {
        if (options.getFontList().size() == 0)
            return source.getPages();
        // Numbers are matched in list order against each page's getNumber, and only the first
        // match is taken. A number with no page adds nothing and a repeated number adds its page
        // again, so 3, 1, 3 over pages 1 to 5 yields pages 3, 1, 3.
        VersionedList<ElementBase> vResult = new VersionedList<ElementBase>();
        Iterator numberIterator = options.getFontList().getValuesIterator();
        try {
            while (numberIterator.hasNext()) {
                int pageNumber = TypeHelper.unboxValue(numberIterator.next(), int.class).intValue();
                Iterator pageIterator = source.getPages().getItemsIterator();
                try {
                    while (pageIterator.hasNext()) {
                        LayoutPage2 page = (LayoutPage2) pageIterator.next();
                        if (pageNumber == page.getNumber()) {
                            vResult.addItem(page);
                            break;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(pageIterator, CloseableIterator.class)) {
                        ((CloseableIterator) pageIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(numberIterator, CloseableIterator.class)) {
                ((CloseableIterator) numberIterator).dispose();
            }
        }
        return new IndexedListAdapter<ElementBase>(vResult);
    }

    private void renderPage(Stream2 output) {
        if (options.isHidden()) {
            // The listener is built on the first call and stored in the options, so later calls
            // reuse it and ignore their output argument in this mode.
            if (options.getColors() == null)
                options.setColors(createSource(output));
            renderAll(options.getColors());
        } else renderSingle(output);
    }

    @Override
    protected void processPage(Context context, Stream2 stream) {
        context19 = context;
        renderPage(stream);
    }

    private void renderAll(PageSavingListener colors) {
        DocumentSource source = getPageSource();
        long size = 0L;
        int pageNumber = 0;
        // One 200 KiB buffer serves every page and is disposed only after the loop and onSaved.
        MemoryStream2 stream = new MemoryStream2(200 * 1024);
        try {
            Iterator pageIterator = selectPages(options, source).getItemsIterator();
            try {
                while (pageIterator.hasNext()) {
                    ElementBase page = (ElementBase) pageIterator.next();
                    Stream2 stream2 = null;
                    // The counter rises for every selected page, skipped ones included, so it is
                    // the 1-based position in the selection, not the page's own number.
                    OwnedFlag flag = new OwnedFlag(++pageNumber);
                    colors.onPage(flag);
                    try {
                        // A page left without an owner stream is skipped, and the finally block
                        // then has nothing to close.
                        if (null == (stream2 = flag.getOwner())) continue;
                        // Rewinding lets each page write into the shared buffer from its start
                        // before its size is added and its bytes are copied.
                        stream.seek(0L);
                        PageContentFilter decoder = new PageContentFilter(stream, options.getCache());
                        decoder.process(page);
                        validateRange(decoder);
                        decoder.flush();
                        size += stream.size();
                        StreamCopier.writeStream(stream, stream2);
                    } finally {
                        // The target stream is closed unless the listener marked the flag enabled,
                        // in which case it stays open.
                        if (null != stream2 && !flag.isEnabled()) {
                            stream2.close();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(pageIterator, CloseableIterator.class)) {
                    ((CloseableIterator) pageIterator).dispose();
                }
            }
            colors.onSaved();
        } finally {
            if (null != stream) stream.dispose();
        }
        // Byte totals are recorded only when the loop and onSaved finish without an exception.
        context19.getStatistics().recordBytes(size);
    }

    private void renderSingle(Stream2 output) {
        DocumentSource source = getPageSource();
        // All pages share one filter on the caller's stream, so the range line is written once
        // after the last page, not per page.
        PageContentFilter decoder = new PageContentFilter(output, options.getCache());
        Iterator pageIterator = selectPages(options, source).getItemsIterator();
        try {
            while (pageIterator.hasNext()) {
                decoder.process((ElementBase) pageIterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(pageIterator, CloseableIterator.class)) {
                ((CloseableIterator) pageIterator).dispose();
            }
        }
        validateRange(decoder);
        decoder.flush();
        context19.getStatistics().recordOutput(output);
    }
}
