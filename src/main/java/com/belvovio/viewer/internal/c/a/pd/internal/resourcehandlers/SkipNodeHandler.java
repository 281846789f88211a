/*
 * For a non-DOM resource with an HTML response, marks the resource as not external and stops
 * there, since handle never calls handleNext. It expects the response to be set already.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcehandlers;

import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

public class SkipNodeHandler extends NodeHandler {
    /// <returns>true if current handler can handle specified resource in current context.</returns>
    @Override
    public boolean canHandle(HandlerContext context) {
        return context.getResource().getVoidType() == TypeHelper.typeOf(void.class) && MimeType.op_Equality(context.getResponse().getHeaders().getContentType().getMediaType(), MimeTypes.Common.HTML);
    }
    
    @Override
    public void handle(HandlerContext context) {
        context.getResource().setExternal(false);
    }
}
