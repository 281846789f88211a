package com.belvovio.viewer.internal.c.a.t.b.html;

import com.belvovio.viewer.internal.shared.engine.layout.core.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.css2.CssFontWriter;
import com.belvovio.viewer.internal.shared.engine.layout.core.io7.CacheAwareAllocator;

/**
 * Writes the same output as HtmlWriter, except tag and attribute names are lowercased ("Bgcolor"
 * becomes "bgcolor"). Names already in lowercase, such as "http-equiv", are unchanged.
 */
public class EncodingHtmlWriter extends HtmlWriter
{
    public EncodingHtmlWriter(CacheAwareAllocator mgr, CssFontWriter styleRenderer)
    {
        super(mgr, styleRenderer);
    }

    /**
     * Encode html tags in lowercase for well formatted html.
     */
    @Override
    protected String getTagName(HtmlTag tag)
    {
        return StringHelper.toLower(tag.getName());
    }

    /**
     * Encode html attributes in lowercase for well formatted html.
     */
    @Override
    protected String getAttributeName(HtmlAttribute attr)
    {
        String attrName = attr.getValue();
        return StringHelper.toLower(attrName);
    }
}
