/*
 * Formula subclass whose text comes from filling the pattern -{0} with its arguments, putting a
 * minus sign before the first.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.text.MessageFormatter;

class NegationField extends Formula
{
    public NegationField ()
    {
        super(1, 1);
    }

    @Override
    public String format (String ... args)
    {
        return MessageFormatter.format("-{0}", (Object[])args);
    }
}
