/*
 * Sets up a ContentWriter in mode 2 and makes a CacheStore bound to it the owner; finish calls
 * saveAll on the owner before flushing the context, so output written through it is flushed too.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.util.ContentWriter;

public class StyleWriter extends PathResolver {
    public StyleWriter(com.belvovio.viewer.internal.rendering.engine.graphics.runtime.system.io.OutputStream2 outputStream2) throws Exception {
        context = new ContentWriter(outputStream2);
        context.setMode(2);

        CacheStore cacheStore = new CacheStore(context);
        setOwner(cacheStore);
    }

    @Override
    public void finish() throws Exception {
        getOwner().saveAll();
        context.flush();
    }
}
