/*
 * Save options that report format code 70 and expose an index, trimmed, hidden and locked flags,
 * and a CharFill, all read-only in this class.
 */
package com.belvovio.viewer.internal.layout7;

public class DocumentSaveOptions2 extends SaveOptionsBase
{
    @Override
    public int getSaveFormat()
    {
        return 70;
    }

    public boolean isHidden()
    {
        return this.hidden;
    }

    public boolean isLocked()
    {
        return this.locked;
    }

    public CharFill getFill()
    {
        return this.fill;
    }

    public boolean isTrimmed()
    {
        return this.trimmed;
    }

    public int getIndex()
    {
        return this.index;
    }

    private int index;
    private boolean trimmed;
    private boolean hidden;
    private boolean locked;
    /**
     * Starts with a zero repeat count and a NUL character, so its repeat returns "".
     */
    private CharFill fill = new CharFill();
}
