package com.belvovio.viewer.internal.shapes4;

/**
 * Wraps one TextNode. Nothing in this class assigns it, so getLink returns null.
 */
public class LinkHolder
{
    private TextNode link;

    public TextNode getLink()
    {
        return link;
    }
}
