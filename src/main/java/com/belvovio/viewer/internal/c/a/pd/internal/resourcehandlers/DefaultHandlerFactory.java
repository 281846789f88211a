/*
 * Builds the standard chain in a fixed order, and that order decides which handler runs. runChain
 * starts at the first entry and gives the context to the first handler whose canHandle is true, so
 * every resource not taken by NetworkRequestHandler lands on MimeTypeHandler, whose canHandle
 * always returns true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

public class DefaultHandlerFactory extends ResourceHandlerFactory {
    /// Creates default chain of handlers.
    /// <returns>Properly configured default chain of handlers.</returns>
    @Override
    public HandlerChain createChain() {
        HandlerChain chain = new HandlerChain();
        chain.addItem(new NetworkRequestHandler());
        chain.addItem(new MimeTypeHandler());
        chain.addItem(new UrlResolveHandler());
        chain.addItem(new StyleSheetHandler());
        chain.addItem(new NodeHandler());
        chain.addItem(new HtmlDocumentHandler());
        chain.addItem(new MemoryStreamHandler());
        chain.addItem(new DataUriHandler());
        chain.addItem(new MhtmlPartHandler());
        chain.addItem(new ActiveDocumentHandler());
        return chain;
    }
}
