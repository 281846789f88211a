/*
 * A CSS value container whose text form joins each item's text with a comma and a space, as in "a,
 * b, c"; an empty list appends nothing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ValueList extends CssValueContainer
{
    ValueList(CssValue value)
    {
        super(value);
    }

    ValueList(CssValueList list)
    {
        super(list);
    }

    @Override
    protected final void appendItems(StringBuilder builder)
    {
        for (int i = 0; i < size(); i++)
        {
            if (i != 0)
            {
                ArchiveUtil.append(builder, ", ");
            }

            getItem(i).appendText(builder);
        }
    }
}
