/*
 * Holds a page's index, name and frame token sequence; all three are set once through private
 * setters in the constructor and then only read.
 */
package com.belvovio.viewer.internal.layout6;

final class PageInfo2
{
    private int index;

    public final int getIndex()
    {
        return index;
    }

    private void setIndex(int value)
    {
        index = value;
    }

    private String name;

    public final String getName()
    {
        return name;
    }

    private void setName(String value)
    {
        name = value;
    }

    private TokenSequence frame;

    public final TokenSequence getFrame()
    {
        return frame;
    }

    private void setFrame(TokenSequence value)
    {
        frame = value;
    }

    /**
     * The title argument is stored as the name; no argument is checked, so nulls are kept as
     * given.
     */
    public PageInfo2(int index, String title, TokenSequence frame)
    {
        setIndex(index);
        setName(title);
        setFrame(frame);
    }
}
