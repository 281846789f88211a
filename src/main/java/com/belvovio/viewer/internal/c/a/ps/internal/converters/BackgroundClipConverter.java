/*
 * Parses and formats the three box keywords used for background clipping. parse normalizes the
 * string, takes its index in the static table and writes the corresponding BackgroundClip into
 * slot 0 of the output array. It returns true only for a known keyword. format maps getValue 0, 1
 * and 2 back to the keyword text.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.BackgroundClip;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class BackgroundClipConverter extends AbstractKeywordConverter<BackgroundClip>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "border-box",
        "padding-box",
        "content-box");

    /**
     * "content-box" has index 2 and sets CONTENT_BOX. A miss returns false and leaves the array
     * unchanged, so callers should read the array only after a true result.
     */
    @Override
    public boolean parse(String value, BackgroundClip[] backgroundClip)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                backgroundClip[0] = BackgroundClip.BORDER_BOX;
                return true;
            case 1:
                backgroundClip[0] = BackgroundClip.PADDING_BOX;
                return true;
            case 2:
                backgroundClip[0] = BackgroundClip.CONTENT_BOX;
                return true;
            default:
                return false;
        }
    }

    /**
     * Values beyond 0 to 2 throw ArgumentException.
     */
    @Override
    public String format(BackgroundClip backgroundClip)
    {
        switch (backgroundClip.getValue())
        {
            case 0:
                return "border-box";
            case 1:
                return "padding-box";
            case 2:
                return "content-box";
            default:
                throw new ArgumentException("value");
        }
    }
}
