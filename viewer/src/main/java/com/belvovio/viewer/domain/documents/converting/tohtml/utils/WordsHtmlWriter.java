package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

import com.belvovio.viewer.domain.documents.converting.tohtml.utils.naming.PageUrlBuilder;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources.ResourceSource;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.interfaces.ResourceStreamFactory;
import com.belvovio.viewer.internal.layout7.WordsDocument;
import com.belvovio.viewer.internal.layout7.WordsFixedHtmlSaveOptions;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

/**
 * Saves pages of a word-processing model (documents, web pages, e-mail bodies) as HTML. The CSS
 * classes of a page are prefixed with the page's name from the URL builder, and the fonts and
 * images of the page are embedded in it.
 */
public class WordsHtmlWriter {
    private final WordsDocument document;
    private final HtmlViewOptions options;
    private final ResourceStreamFactory streamFactory;
    private final ResourceSource resourceSource;
    private final PageUrlBuilder pageUrlBuilder;
    private final IDocumentSavingCallback savingCallback;
    private UnaryOperator<String> textEscaper;

    /**
     * Creates the writer. The resource stream factory, the resource namer and the saving callback
     * may be null.
     */
    public WordsHtmlWriter(WordsDocument document, HtmlViewOptions options, ResourceStreamFactory streamFactory,
                           ResourceSource resourceSource, PageUrlBuilder pageUrlBuilder,
                           IDocumentSavingCallback savingCallback) {
        if (document == null) {
            throw new IllegalArgumentException("document");
        }
        if (options == null) {
            throw new IllegalArgumentException("options");
        }
        this.document = document;
        this.options = options;
        this.streamFactory = streamFactory;
        this.resourceSource = resourceSource;
        this.pageUrlBuilder = pageUrlBuilder;
        this.savingCallback = savingCallback;
    }

    /**
     * Sets a rewrite applied to the HTML text before it is written, e.g. escaping quoted font
     * names. Null writes the HTML unchanged.
     */
    public void setTextEscaper(UnaryOperator<String> textEscaper) {
        this.textEscaper = textEscaper;
    }

    /**
     * Saves the pages of the page set as the HTML of one page.
     */
    public void write(int pageNumber, PageSet pageSet, OutputStream output) {
        WordsFixedHtmlSaveOptions saveOptions = this.createSaveOptions(pageNumber, pageSet);
        try {
            if (this.textEscaper == null) {
                this.document.a(output, saveOptions);
                return;
            }
            try (ReusableByteStream buffer = new ReusableByteStream()) {
                this.document.a(buffer, saveOptions);
                try (InputStream input = buffer.openStream()) {
                    StreamUtils.writeText(this.textEscaper.apply(StreamUtils.readText(input)), output, StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new BelvoVioViewerException(e);
        }
    }

    private WordsFixedHtmlSaveOptions createSaveOptions(int pageNumber, PageSet pageSet) {
        WordsFixedHtmlSaveOptions saveOptions = new WordsFixedHtmlSaveOptions();
        saveOptions.UZ(false);
        saveOptions.setExcludeFonts(this.options.isExcludeFonts());
        saveOptions.Vb(true);
        saveOptions.Vc(true);
        saveOptions.Va(true);
        saveOptions.Vd(true);
        saveOptions.getMetafileOptions().auN(2);
        if (this.pageUrlBuilder != null) {
            saveOptions.setCssClassPrefix(this.pageUrlBuilder.getPageUrl(pageNumber));
        }
        if (pageSet != null) {
            saveOptions.setPageSet(pageSet);
        }
        IDocumentSavingCallback callback = this.savingCallback;
        if (callback != null) {
            saveOptions.setPageSavingCallback(savingArgs -> callback.notify(new DocumentSavingArgs(savingArgs.getEstimatedProgress())));
        }
        return saveOptions;
    }
}
