/*
 * Carries one resource through the handler chain. The resource and loader are fixed at
 * construction, while handlers fill in and read the response, output stream, handled flag and
 * output document as the context passes along.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.resources2.UrlState;
import com.belvovio.viewer.internal.saving.ResourceLoader;

public class HandlerContext {
    private UrlState resource;
    private ResourceLoader context;
    /**
     * Null until a handler sets it. NetworkRequestHandler fills it from the network, and
     * NodeHandler or StyleSheetHandler replace it with a fresh 200 response.
     */
    private ResponseMessage response;
    /**
     * Set by UrlResolveHandler from the resource registry; MhtmlPartHandler writes part headers to
     * it.
     */
    private Stream stream;
    private boolean handled;
    /**
     * Set by HtmlDocumentHandler; when it is null, ActiveDocumentHandler uses the loader's active
     * document.
     */
    private Document2 outputDocument;

    public HandlerContext(UrlState resource, ResourceLoader context) {
        setResource(resource);
        setContext(context);
    }
    
    public UrlState getResource() {
        return resource;
    }
    private void setResource(UrlState value) {
        resource = value;
    }
    
    public ResourceLoader getContext() {
        return context;
    }
    private void setContext(ResourceLoader value) {
        context = value;
    }
    
    public ResponseMessage getResponse() {
        return response;
    }
    public void setResponse(ResponseMessage value) {
        response = value;
    }
    
    public Stream getStream() {
        return stream;
    }
    public void setStream(Stream value) {
        stream = value;
    }
    
    public boolean isHandled() {
        return handled;
    }
    public void setHandled(boolean value) {
        handled = value;
    }
    
    public Document2 getOutputDocument() {
        return outputDocument;
    }
    public void setOutputDocument(Document2 value) {
        outputDocument = value;
    }
    
}
