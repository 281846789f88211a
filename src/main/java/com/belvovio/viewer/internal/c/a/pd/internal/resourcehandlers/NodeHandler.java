/*
 * Serializes a DOM node held by a resource into HTML. handle takes the node from the resource
 * state, and renderNode, shared with HtmlDocumentHandler, writes it into a memory stream under the
 * resource's URLs. renderNode then replaces the response with that output before continuing the
 * chain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.viewer.internal.html.services.ContextService;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.resources2.ResourceState;

public class NodeHandler extends ResourceHandler {
    /// Decide, can we handle specified resource in current context.
    /// <param name="context">Specified properly prepared context of rendering.</param>
    /// <returns>true if current handler can handle specified resource in current context.</returns>
    @Override
    public boolean canHandle(HandlerContext context) {
        return context.getResource().getVoidType() == TypeHelper.typeOf(Node.class);
    }
    
    /// Handles resource to application needs.
    /// <param name="context">Specified properly prepared context of rendering.</param>
    @Override
    public void handle(HandlerContext context) {
        // The cast assumes the resource is a ResourceState whose DOM object is a Node; canHandle
        // only checks the resource's type.
        renderNode(context, (Node) ((ResourceState) context.getResource()).getDomObject());
    }
    
    /// Render supplied node using all available information from current <c>HandlerContext</c>.
    /// <param name="context">Context with all required information.</param>
    /// <param name="node">Node that should been rendered.</param>
    protected void renderNode(HandlerContext context, Node node) {
        Stream stream = new MemoryStream2();
        TextWriter writer = new StreamWriter2(stream);
        // openUrl returns a value that is disposed in the finally block, so it is released even
        // when serialization throws.
        Disposable restore = context.getContext().openUrl(context.getResource().getBaseUrl());
        try {
            // The current URL becomes the resource's document URL. The base URL resolved from it
            // and the resource is then passed to the serializer as its output path.
            context.getContext().getContext().setCurrentUrl(context.getResource().getDocumentUrl());
            context.getContext().getContext().setBaseUrl(context.getContext().getContext().getResolver().resolve(context.getContext().getContext().getCurrentUrl(), context.getResource()));
            SerializationSettings settings = new SerializationSettings();
            settings.setEnvironment(context.getContext());
            settings.setPrettyPrint(true);
            settings.setOutputPath(context.getContext().getContext().getBaseUrl());
            context.getContext().getDocument().getService(ContextService.class).getSerializer().serialize(node, writer, settings);
        } finally {
            if (restore != null)
                restore.dispose();
        }

        // Flush first so all buffered text is in the stream, then rewind so the response body is
        // read from its start.
        writer.flush();
        stream.seek(0L, 0);
        // Any earlier response is replaced by a fresh 200 response labelled HTML, which later
        // handlers such as MhtmlPartHandler read for the Content-Type header.
        context.setResponse(new ResponseMessage(200));
        context.getResponse().setContent(new StreamContent(stream));
        context.getResponse().getHeaders().getContentType().setMediaType(MimeTypes.Common.HTML);
        handleNext(context);
    }
}
