package com.belvovio.viewer.internal.c.a.n.internal.styles;

import com.belvovio.viewer.internal.css.CssWriter;
import com.belvovio.viewer.internal.core.shared.net.internal.catalog.BaseRecord;
import com.belvovio.viewer.internal.xhtml.catalog.CssClassNamer;
import com.belvovio.viewer.internal.xhtml.catalog.PlainOutputTarget;

abstract class NamedStyleSheetFactory extends StyleSheetFactory
{
    protected NamedStyleSheetFactory(BaseRecord rec, CssClassNamer opts)
    {
        super(rec, opts);
    }

    @Override
    public CssWriter buildStyleSheet()
    {
        PlainOutputTarget t = new PlainOutputTarget();
        t.setEncodingName(getFileName());
        getSourceInfo().writeTo(t);

        CssWriter result = new CssWriter(
            t.getStream(),
            getRenderOptions(),
            t.getSourceName());
        result.setCompact(t.isFlushOnly());

        return result;
    }

    protected abstract String getFileName();
}
