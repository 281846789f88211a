/*
 * Turns the background-attachment keywords "scroll" and "fixed" into BackgroundAttachment
 * constants and renders them back as text. The table index found for the normalized input drives
 * parse, which fills element 0 of the caller's array. format relies on the constant's getValue
 * number instead of the table.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.BackgroundAttachment;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class BackgroundAttachmentConverter extends AbstractKeywordConverter<BackgroundAttachment>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "scroll",
        "fixed");

    /**
     * On a match the array receives the constant and true comes back; for example, "fixed" gives
     * index 1 and FIXED. Otherwise false is returned and the array keeps its previous content.
     */
    @Override
    public boolean parse(String value, BackgroundAttachment[] backgroundAttachment)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                backgroundAttachment[0] = BackgroundAttachment.SCROLL;
                return true;
            case 1:
                backgroundAttachment[0] = BackgroundAttachment.FIXED;
                return true;
            default:
                return false;
        }
    }

    /**
     * Throws ArgumentException for any getValue other than 0 or 1.
     */
    @Override
    public String format(BackgroundAttachment backgroundAttachment)
    {
        switch (backgroundAttachment.getValue())
        {
            case 0:
                return "scroll";
            case 1:
                return "fixed";
            default:
                throw new ArgumentException("value");
        }
    }
}
