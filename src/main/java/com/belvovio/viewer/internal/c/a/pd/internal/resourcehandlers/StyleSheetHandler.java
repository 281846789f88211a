/*
 * Serializes a stylesheet held by a resource into CSS text in a memory stream, using the
 * resource's URLs as the loader's current and base URL. It then replaces the response with that
 * text before continuing the chain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssParserSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.ResponseMessage;
import com.belvovio.viewer.internal.c.a.pd.internal.html.net.StreamContent;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.resources2.ResourceState;

public class StyleSheetHandler extends ResourceHandler {
    /// Decide, can we handle specified resource in current context.
    /// <param name="context">Specified properly prepared context of rendering.</param>
    /// <returns>true if current handler can handle specified resource in current context.</returns>
    @Override
    public boolean canHandle(HandlerContext context) {
        return context.getResource().getVoidType() == TypeHelper.typeOf(ICSSStyleSheet.class);
    }
    
    /// Handles resource to application needs.
    /// <param name="context">Specified properly prepared context of rendering.</param>
    @Override
    public void handle(HandlerContext context) {
        ResourceState state = (ResourceState) context.getResource();
        Stream stream = new MemoryStream2();
        TextWriter writer = new StreamWriter2(stream);
        // The value openUrl returns is disposed in finally, so it is released even if writing
        // fails.
        Disposable restore = context.getContext().openUrl(state.getBaseUrl());
        try {
            context.getContext().getContext().setCurrentUrl(state.getDocumentUrl());
            // Unlike NodeHandler, the base URL is the current URL as is, without going through the
            // resolver.
            context.getContext().getContext().setBaseUrl(context.getContext().getContext().getCurrentUrl());
            CssParserSettings settings = new CssParserSettings();
            settings.setResourceLoader(context.getContext());
            // These settings carry the loader and the base URL just set to the serializer, with
            // recursive mode switched on.
            settings.setRecursive(true);
            settings.setBaseUrl(context.getContext().getContext().getBaseUrl());
            new CssSerializer().write((ICSSStyleSheet) state.getDomObject(), writer, settings);
        } finally {
            if (restore != null)
                restore.dispose();
        }

        // Flush the writer so buffered text reaches the stream, then rewind it so the new body is
        // read from its first byte.
        writer.flush();
        stream.seek(0L, 0);
        // A fresh 200 response labelled CSS replaces any earlier one, so later handlers see CSS
        // regardless of the fetched type.
        context.setResponse(new ResponseMessage(200));
        context.getResponse().setContent(new StreamContent(stream));
        context.getResponse().getHeaders().getContentType().setMediaType(MimeTypes.Common.CSS);
        handleNext(context);
    }
}
