package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.net.RequestMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

/**
 * Fetches resources with a void type over the document's network, requesting the resource's base
 * URL.
 */
public class NetworkRequestHandler extends ResourceHandler {
    /// Decide, can we handle specified resource in current context.
    /// <param name="context">Specified properly prepared context of rendering.</param>
    /// <returns>true if current handler can handle specified resource in current context.</returns>
    @Override
    public boolean canHandle(HandlerContext context) {
        return context.getResource().getVoidType() == TypeHelper.typeOf(void.class);
    }
    
    /// Handles resource to application needs.
    /// <param name="context">Specified properly prepared context of rendering.</param>
    @Override
    public void handle(HandlerContext context) {
        RequestMessage request = new RequestMessage(context.getResource().getBaseUrl());
        context.setResponse(context.getContext().getDocument().getNetwork().send(request));
        context.getResponse().setRequest(request);
        // A media type listed in skip types marks the context handled and ends the chain, with the
        // response left on the context.
        if (context.getContext().getContext().getSkipTypes() != null && context.getContext().getContext().getSkipTypes().containsItem(context.getResponse().getHeaders().getContentType().getMediaType())) {
            context.setHandled(true);
            return;
        }

        // A failed response ends the chain without setting handled, and the resource is not marked
        // external.
        if (context.getResponse().isSuccess()) {
            context.getResource().setExternal(true);
            handleNext(context);
        }
    }
}
