/*
 * Render state whose config is a PageList; resetPages puts a new PageList in config, and the
 * constructor calls it so config is set from creation.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public class PageCache extends RenderStateBase<IndexedTermList<GraphicsPath>, PageList, TextElement3>
{
    public PageCache()
    {
        this.resetPages();
    }

    public void resetPages()
    {
        this.config = new PageList();
    }
}
