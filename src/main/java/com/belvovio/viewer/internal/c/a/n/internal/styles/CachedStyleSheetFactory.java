package com.belvovio.viewer.internal.c.a.n.internal.styles;

import com.belvovio.viewer.internal.css.CssWriter;
import com.belvovio.viewer.internal.core.shared.net.internal.catalog.BaseRecord;
import com.belvovio.viewer.internal.xhtml.catalog.CssClassNamer;
import com.belvovio.viewer.internal.xhtml.catalog.PlainOutputTarget;

public class CachedStyleSheetFactory extends StyleSheetFactory
{
    private CssWriter cachedStyleSheet;

    public CachedStyleSheetFactory(BaseRecord rec, CssClassNamer opts)
    {
        super(rec, opts);
    }

    @Override
    public CssWriter buildStyleSheet()
    {
        if (cachedStyleSheet == null)
        {
            PlainOutputTarget t = new PlainOutputTarget();
            t.setEncodingName("style.css");
            getSourceInfo().writeTo(t);

            cachedStyleSheet = new CssWriter(
                t.getStream(),
                getRenderOptions(),
                t.getSourceName());

            cachedStyleSheet.setCompact(t.isFlushOnly());
        }
        return cachedStyleSheet;
    }
}
