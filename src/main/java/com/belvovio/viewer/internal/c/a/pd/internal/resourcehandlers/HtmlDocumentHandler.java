/*
 * Parses an HTML response into a new document and records it in ValueCache against the value
 * cached for the active document. It then stores the document as the context's output document and
 * serializes it through the inherited renderNode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.cache5.ValueCache;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

public class HtmlDocumentHandler extends NodeHandler {
    @Override
    public boolean canHandle(HandlerContext context) {
        // Node-typed resources are excluded so that NodeHandler, earlier in the default chain,
        // keeps them; the response must already be set.
        return MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.HTML) && context.getResource().getVoidType() != TypeHelper.typeOf(Node.class);
    }
    
    @Override
    public void handle(HandlerContext context) {
        Document2 document = context.getContext().getDocument().getParser().parse(context.getResponse());
        ValueCache.getInstance().put(ValueCache.getInstance().get(context.getContext().getDocument().getActiveDocument()), document);
        context.setOutputDocument(document);
        renderNode(context, document);
    }
}
