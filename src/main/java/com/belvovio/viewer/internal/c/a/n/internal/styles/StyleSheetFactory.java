package com.belvovio.viewer.internal.c.a.n.internal.styles;

import com.belvovio.viewer.internal.css.CssWriter;
import com.belvovio.viewer.internal.core.shared.net.internal.catalog.BaseRecord;
import com.belvovio.viewer.internal.xhtml.catalog.CssClassNamer;

public abstract class StyleSheetFactory
{
    private BaseRecord sourceInfo;
    private CssClassNamer renderOptions;

    protected StyleSheetFactory(BaseRecord rec, CssClassNamer opts)
    {
        setSourceInfo(rec);
        setRenderOptions(opts);
    }

    protected final BaseRecord getSourceInfo()
    {
        return sourceInfo;
    }

    private void setSourceInfo(BaseRecord value)
    {
        sourceInfo = value;
    }

    protected final CssClassNamer getRenderOptions()
    {
        return renderOptions;
    }

    private void setRenderOptions(CssClassNamer value)
    {
        renderOptions = value;
    }

    public abstract CssWriter buildStyleSheet();
}
