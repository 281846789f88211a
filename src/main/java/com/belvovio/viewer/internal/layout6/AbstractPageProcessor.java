/*
 * Page writer that, for each document, builds a paged source from the document and the stored
 * layout options, commits it, and then hands the document and stream to the subclass's
 * processPage. Committing closes the source and copies its document's start row back into the
 * options object, which is shared across calls.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

abstract class AbstractPageProcessor implements ActiveBlock {
    private PagedDocumentSource context;

    private final BaseLayoutOptions options;

    protected AbstractPageProcessor(BaseLayoutOptions renderingSettings) {
        this.options = renderingSettings;
    }

    protected final void commitContext() {
        this.getContext().close();
        // The start row is read after close, so it is the value the source holds once closed.
        this.options.setStartRow(getContext().getDocument().getStartRow());
    }

    protected final PagedDocumentSource getContext() {
        return this.context;
    }

    private void setContext(PagedDocumentSource value) {
        this.context = value;
    }

    protected PagedDocumentSource createContext(Context document, BaseLayoutOptions viewOptions) {
        SourceFactory loadContextFactory = new SourceFactory(document);

        return loadContextFactory.createSource(viewOptions);
    }

    @Override
    public void writePage(Context document, Stream2 stream) {
        // The context stays null until this line, so commitContext, and any getContext call from
        // processPage, depends on this order.
        this.setContext(this.createContext(document, this.options));
        this.commitContext();
        this.processPage(document, stream);
    }

    protected abstract void processPage(Context document, Stream2 stream);
}
