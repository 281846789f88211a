/*
 * Records a tag with the tag beneath it on HtmlWriter's stack; that parent becomes current again
 * when this entry is popped.
 */
package com.belvovio.viewer.internal.c.a.t.b.html;

public final class TagEntry
{
    private HtmlTag tag;

    public HtmlTag getTag()
    {
        return this.tag;
    }

    private HtmlTag parentTag;

    public HtmlTag getParentTag()
    {
        return this.parentTag;
    }

    public TagEntry(HtmlTag tag, HtmlTag parentTag)
    {
        this.tag = tag;
        this.parentTag = parentTag;
    }
}
