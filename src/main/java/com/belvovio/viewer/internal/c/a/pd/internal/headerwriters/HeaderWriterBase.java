/*
 * Copies request headers in two passes. Every key that HeaderRestrictions does not mark restricted
 * is set directly through the request's header indexer, and the restricted ones are then handed to
 * the subclass's writeRestrictedHeaders.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.headerwriters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.HeaderRestrictions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.WebRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.web.WebHeaders;

public abstract class HeaderWriterBase<TRequest extends WebRequest> extends RequestWriter{

    protected abstract void writeRestrictedHeaders(WebRequest request, WebHeaders headers);

    @Override
    public void writeHeaders(WebRequest request, WebHeaders headers) {
        for (String key : (Iterable<String>) headers.getKeys())
        {
            if (!HeaderRestrictions.isRestricted(key))
            {
                request.getHeaders().set_Item(key, headers.get_Item(key));
            }
        }
        writeRestrictedHeaders(request, headers);
    }
}
