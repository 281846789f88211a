/*
 * Formula subclass whose text is always PAGENUMBER(), built from a fixed pattern; the format
 * arguments are ignored.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.text.MessageFormatter;

class PageNumberField extends Formula
{
    public PageNumberField ()
    {
        super(0, 9);
    }

    @Override
    public String format (String ... args)
    {
        return MessageFormatter.format("{0}()", new Object[] {"PAGENUMBER"});
    }
}
