/*
 * Rewrites the text of each page that a downstream page converter produces. convertPage wraps the
 * caller's stream factory so that each page the downstream converter writes goes through
 * writePage, which reads the page text, lets the string resolver replace it and writes the
 * resolved string out.
 */
package com.belvovio.viewer.domain.documents.processing;

import com.belvovio.viewer.domain.documents.converting.contracts.PageConverter;
import com.belvovio.viewer.domain.documents.processing.contracts.StringResolver;
import com.belvovio.viewer.domain.resources.TransformingPageStreamFactory;
import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.TextWriter;

import java.io.InputStream;
import java.io.OutputStream;

public class TextPageWriter implements PageConverter {
    private final PageConverter downstream;
    private final StringResolver textProcessor;
    public TextPageWriter(PageConverter downstream, StringResolver textProcessor) {
        this.downstream = downstream;
        this.textProcessor = textProcessor;
    }
    @Override
    public final void convertPage(int pageNumber, PageStreamFactory pageStreamFactory) {
        TransformingPageStreamFactory transformingPageStreamFactory = new TransformingPageStreamFactory(pageStreamFactory, this::writePage);
        downstream.convertPage(pageNumber, transformingPageStreamFactory);
    }
    private void writePage(int pageNumber, InputStream readStream, OutputStream writeStream) {
        final String source = StreamUtils.readText(readStream);
        // The resolver receives the page number together with the whole page text, so it can
        // produce different output for each page.
        final String result = textProcessor.resolve(pageNumber, source);
        TextWriter.writeText(result, writeStream);
    }
}
