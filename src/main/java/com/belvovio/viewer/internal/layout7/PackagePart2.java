/*
 * Loads a document from a Document3 source into a Document2. The constructor picks a charset from
 * the load options and document info and wraps the source in a WordDecoder. load parses the
 * decoded lines through a cache bound to the target document, then applies the result to an
 * ElementVisitor over that document. It reports itself as not encrypted and opens no inner
 * document.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

final class PackagePart2 implements EncryptableDocument {
    private WordDecoder decoder;
    private ElementVisitor visitor;
    private Document2 document;
    private LoadOptions2 loadOptions;

    PackagePart2(Document3 source, LoadOptions2 loadOptions, DocumentInfo info, Document2 document) throws Exception {
        CharsetInfo charset = PreformattedConverter.resolveFont(loadOptions, info);
        this.decoder = new WordDecoder(source, charset);
        this.visitor = new ElementVisitor(document);
        this.document = document;
        this.loadOptions = loadOptions;
    }

    @Override
    public final void load() throws Exception {
        // A new parser and cache are made for each load, so nothing parsed earlier carries over.
        LineParser parser = new LineParser();
        SourceCache cache = new SourceCache(this.document, this.loadOptions);
        parser.parseLines(this.decoder, cache);
        // Parsing must finish before the result is applied to the visitor that fills the document.
        parser.applyTo(this.visitor);
    }

    @Override
    public final Document3 openDocument() {
        return null;
    }

    @Override
    public final boolean isEncrypted() {
        return false;
    }
}
