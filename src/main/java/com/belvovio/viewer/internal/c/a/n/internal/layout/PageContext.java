/*
 * Revision writer over a PageModel. Its transform engine is a ByteStore wrapped around a Crc32;
 * the engine is created once per context and returned by every getEngine call.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.base.RevisionWriter;
import com.belvovio.viewer.internal.records2.ByteStore;
import com.belvovio.viewer.internal.records2.CryptoTransform;
import com.belvovio.viewer.internal.records2.Crc32;

public class PageContext extends RevisionWriter<PageModel> {
    private final CryptoTransform engine;

    public PageContext(PageModel context, String path) {
        super(context, path);
        engine = new ByteStore(new Crc32());
    }

    @Override
    public CryptoTransform getEngine() {
        return engine;
    }
}
