/*
 * Loads HTML from a UrlSourceStream, parses it, runs it through HtmlCleaner, and builds a fresh
 * HTMLDocument from the cleaned text using the source's base URI and configuration. One load
 * overload hands that document to the caller; the other saves it to a file and disposes it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.HtmlDocumentParser;
import com.belvovio.viewer.internal.c.a.pd.internal.sanitizing.HtmlCleaner;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;

final class HtmlDocumentLoader implements ILoader {

    @Override
    public final TypedOperationResult<HTMLDocument> load(UrlSourceStream source) {
        // The caller owns the returned document and must dispose it.
        return new TypedOperationResult<HTMLDocument>(createHtmlDocument(source));
    }

    @Override
    public final OperationResult load(UrlSourceStream source, String fileName) {
        // This document is created and disposed here, even if save throws.
        HTMLDocument htmlDocument = createHtmlDocument(source);
        try {
            htmlDocument.save(fileName);
        } finally {
            if (htmlDocument != null) {
                htmlDocument.dispose();
            }
        }

        return OperationResult.Success;
    }

    private HTMLDocument createHtmlDocument(UrlSourceStream source) {
        LineReader reader = new LineReader(source.getSourceStream());
        // The whole stream is read into one string before parsing begins.
        String html = reader.readToEnd();

        HtmlDocumentParser parser = new HtmlDocumentParser();
        HTMLDocument parsedDocument = parser.parse(html);
        String content;
        try {
            // The parsed document is only an intermediate step and is disposed even when cleaning
            // throws. The result is parsed again from the cleaned string, so it does not depend on
            // this one.
            content = HtmlCleaner.clean(parsedDocument);
        } finally {
            if (parsedDocument != null) {
                parsedDocument.dispose();
            }
        }
        return new HTMLDocument(content, source.getBaseUri(), source.getConfiguration());
    }

}
