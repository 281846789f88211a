/*
 * Integer value holder that parses text into its tag and writes the tag back out as text using the
 * invariant culture.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IntParser;

class IntegerValue
		extends ValueHolder2
{
    /**
     * Returns false and leaves the tag alone when the parsed number equals the current one, so
     * callers can tell whether the value changed. A null tag always counts as a change.
     */
    @Override
    public boolean setFromText(String text)
    {
        int val = IntParser.parse(text);
        if (getTag() != null && TypeHelper.unbox(getTag(), int.class).intValue() == val)
        {
            return false;
        }
        setTag(TypeHelper.wrap(Integer.valueOf(val)));
        return true;
    }

    @Override
    public String toText()
    {
        return IntParser.format(TypeHelper.unbox(getTag(), int.class).intValue(), CultureInfo2.getInvariant());
    }

    @Override
    protected ValueHolder2 copyValue()
    {
        // The copy is a separate holder carrying the same tag value.
        IntegerValue value = new IntegerValue();
        value.setTag(TypeHelper.wrap(getTag()));
        return value;
    }
}
