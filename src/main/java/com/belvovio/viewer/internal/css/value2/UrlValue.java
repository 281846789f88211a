/*
 * A kind-20 URL value. format wraps the stored text in url( and ) without adding quotes or
 * escapes, while getLabel returns the bare text. matches compares kind and URL text.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class UrlValue extends AbstractValue
{
    private String url;

    public UrlValue(String url)
    {
        super((short)20);
        this.url = url;
    }

    @Override
    public String format()
    {
        // The URL "a.png" prints as "url(a.png)".
        return StringUtil.concatAll("url(", this.url, Character.valueOf(')'));
    }

    @Override
    public String getLabel()
    {
        // This override makes UrlValue usable where getLabel is called, such as in
        // CounterFunction, where it yields the bare URL.
        return this.url;
    }

    @Override
    protected boolean matches(Node2 node2)
    {
        UrlValue si = TypeUtil.cast(node2, UrlValue.class);
        if (ObjectUtils.referenceEquals(null, si))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, si))
        {
            return true;
        }
        return ShortHelper.areEqual(this.getKind(), si.getKind())
                && StringUtil.equals(this.url, si.url);
    }
}
