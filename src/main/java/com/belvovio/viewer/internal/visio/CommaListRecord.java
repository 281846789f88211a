/*
 * Formula built with code 6 whose format passes every given value to MessageFormatter.join with a
 * comma as the separator.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.drawing.visio.support.lang.MessageFormatter;

class CommaListRecord extends Formula
{

    public CommaListRecord()
    {
        super(6);
    }

    @Override
    public String format(String... values)
    {
        return MessageFormatter.join(",", values);
    }
}
