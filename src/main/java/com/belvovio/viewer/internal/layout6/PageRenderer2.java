/*
 * Writes the pages of a laid-out context as HTML, with one output stream per page. processPage
 * stores the context and collects either every page or only those whose numbers are in the
 * options' page indexes. It takes the page-saving listener from the options, or builds one if
 * there is none. renderPages then asks the listener for a stream for each page, renders each page
 * on its own under a shared lock, and adds up the bytes written. processPage records that total in
 * the context's stats before calling onSaved.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.arrays.Strings;
import com.belvovio.viewer.internal.c.a.t.b.css.PageRenderer;
import com.belvovio.viewer.internal.c.a.t.b.css.Paragraph;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.io7.FileHelper;
import com.belvovio.viewer.internal.io7.FileStream;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.PointNode;
import java.util.Iterator;

final class PageRenderer2 extends AbstractPageProcessor {

    /**
     * Shared by all instances, so only one thread at a time calls the static PageRenderer.render.
     */
    private static final Object lock = new Object();
    private final HtmlSaveOptions options;
    /**
     * Set by processPage before any helper runs. buildPageName and createRenderStep read
     * attributes from it, so they depend on processPage having set it first.
     */
    private Context context18;

    public PageRenderer2(HtmlSaveOptions options) {
        super(options);
        this.options = options;
    }

    private static void render(Stream2 output, Paragraph htmlOptions, VersionedList<PointNode> pages, final String pageName) {
        synchronized(lock) {
            PageRenderer.render(output, htmlOptions, pages, pageName, null);
        }
    }

    private PageSavingListener createRenderStep(Stream2 output, IndexedList2<LayoutPage2> pages, FileStream fileStream) {
        PageSavingListener listener;
        // A DirectStep, which writes each page to its own file, is chosen when pages.unlink() does
        // not return 1 and the output is a file stream. Otherwise a SkipStep writes to the given
        // output.
        if (pages.unlink() != 1 && fileStream != null) {
            String path = fileStream.getPath();
            if (path == null) {
                // When the file stream has no path, the context attribute under tagKeyString64 is
                // used as the base path.
                path = this.context18.getAttribute(KeyTags.tagKeyString64.getKey());
            }
            listener = new DirectStep(path, this.options, (FileStream)output);
        } else {
            listener = new SkipStep(output);
        }
        return listener;
    }

    private String buildPageName(int pageNumber) {
        String prefix = Strings.EMPTY;
        // With linked CSS, the prefix is the tagKeyString64 context attribute joined to a fixed
        // string; otherwise it is empty. The formatted page number is appended after another fixed
        // string.
        if (this.options.getLinkCss()) {
            prefix = Strings.concatStrings(new String[]{this.context18.getAttribute(KeyTags.tagKeyString64.getKey()), StringDecoder.decode(new byte[]{})});
        }
        return Strings.concat2(prefix, Strings.concatStrings(new String[]{StringDecoder.decode(new byte[]{}), IntFormatter.format(pageNumber)}));
    }

    private IndexedList2<LayoutPage2> collectPages() {
        VersionedList pages;
        // An empty page-index list means every page. The result of unlink on the context's pages
        // is passed to the list constructor.
        if (this.options.getPageIndexes().size() == 0) {
            pages = new VersionedList(this.getContext().getPages().unlink());
            Iterator iterator = this.getContext().getPages().getEnumerator();
            try {
                while(iterator.hasNext()) {
                    pages.addItem((LayoutPage2) (ElementBase) iterator.next());
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator)iterator).close();
                }
            }
        } else {
            pages = new VersionedList(this.options.getPageIndexes().size());
            Iterator iterator = this.getContext().getPages().getEnumerator();
            try {
                while(iterator.hasNext()) {
                    LayoutPage2 page = (LayoutPage2) (ElementBase) iterator.next();
                    // Pages stay in context order and are filtered by whether their page number is
                    // in the list. So the order of the index list does not change the output
                    // order, and an index with no matching page is ignored.
                    if (this.options.getPageIndexes().containsItem(page.getNumber())) {
                        pages.addItem(page);
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator)iterator).close();
                }
            }
        }
        return new IndexedListAdapter<LayoutPage2>(pages);
    }

    private long renderPages(ItemCollection<LayoutPage2> pages, PageSavingListener listener) {
        Paragraph htmlOptions = this.options.buildHtmlOptions();
        int pageIndex = 0;
        long totalSize = 0L;
        Iterator iterator = pages.getEnumerator();

        try {
            while(iterator.hasNext()) {
                LayoutPage2 page = (LayoutPage2)iterator.next();
                // pageIndex counts pages in this collection from 1 and feeds both the OwnedFlag
                // and the resource name. The page name uses the page's own number instead.
                ++pageIndex;
                OwnedFlag flag = new OwnedFlag(pageIndex);
                listener.onPage(flag);
                Stream2 output = flag.getOwner();
                // A listener that sets no owner stream skips the page, but pageIndex has already
                // moved on. So the next page keeps its position number in its resource name.
                if (output == null) {
                    continue;
                }
                String pageName = this.buildPageName(page.getNumber());
                if (!Strings.isNullOrEmpty(this.options.getResourceFolder())) {
                    // The resource name pattern joins the resource folder, the page index and two
                    // fixed strings, so each page gets its own pattern.
                    htmlOptions.setResourceNamePattern(Strings.concatStrings(new String[]{this.options.getResourceFolder(), StringDecoder.decode(new byte[]{}), IntFormatter.format(pageIndex), StringDecoder.decode(new byte[]{})}));
                }
                DelegatingStream wrapped = wrapSurface(output);
                // Each render call gets a one-page list, so every page is written separately to
                // its own stream.
                VersionedList singlePage = new VersionedList();
                singlePage.addItem(page);
                render(wrapped, htmlOptions, singlePage, pageName);
                // The wrapper's position after rendering is taken as that page's byte count and
                // added to the total.
                totalSize += (long)wrapped.getPosition2();
                // The stream is closed here only when the flag is not enabled. An enabled flag
                // leaves it open after the page.
                if (!flag.isEnabled()) {
                    output.close();
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator)iterator).close();
            }
        }
        return totalSize;
    }

    private static DelegatingStream wrapSurface(Stream2 output) {
        // A file stream gets a NamedElement wrapper; any other stream gets a plain
        // DelegatingStream.
        FileStream fileStream = TypeHelper.coerce(output, FileStream.class);
        return fileStream != null ? new NamedElement(fileStream) : new DelegatingStream(output);
    }

    @Override
    protected void processPage(Context context, Stream2 output) {
        FileStream fileStream = TypeHelper.coerce(output, FileStream.class);
        this.context18 = context;
        IndexedList2 pages = this.collectPages();
        PageSavingListener listener = this.options.getPageSavingHandler();
        if (listener == null) {
            listener = this.createRenderStep(output, pages, fileStream);
        }
        PageSavingListener activeListener = listener;
        long totalSize = this.renderPages(pages, activeListener);
        // The total goes into the stats before onSaved, so the listener's final step runs after
        // the stats are set.
        this.context18.getStats().setTotalSize(totalSize);
        activeListener.onSaved();
    }

    /**
     * A listener that writes each page to a new file named by fileNames. When saving ends, it
     * closes the stream held by PathSource and deletes its file if that file exists.
     */
    private static final class DirectStep extends PathSource {
        public DirectStep(String path, BaseLayoutOptions options, FileStream output) {
            this(path, options, output, StringDecoder.decode(new byte[]{}));
        }

        public DirectStep(String path, BaseLayoutOptions options, FileStream output, String suffix) {
            super(path, options, output, 0, suffix);
        }

        @Override
        public void onSaved() {
            if (this.stream != null && FileHelper.fileExists(this.stream.getPath())) {
                try {
                    this.stream.close();
                    FileHelper.delete(this.stream.getPath());
                } catch (RuntimeException e) {
                }
            }
        }

        @Override
        public void onPage(OwnedFlag flag) {
            String fileName = this.fileNames.nextName();
            // Each call takes the next generated name, so every page goes to its own file, and the
            // new stream is given to the flag as its owner.
            flag.setOwner(new FileStream(fileName, 4, 3));
        }

    }

}
