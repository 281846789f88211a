/*
 * An attribute under RANGE that holds two Decimal values, written as text in the form
 * first;second. setValue splits the text at the semicolon and parses each side with style 511 into
 * the existing Decimal fields. getValue joins formatted copies of both with ";".
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;

/*internal*/ class RangePairProperty extends AttributeBase
{
    private Decimal first = new Decimal();
    private Decimal second = new Decimal();

    public Decimal getFirst() {
        return first;
    }

    public Decimal getSecond() {
        return second;
    }

    public RangePairProperty() {
        super(RANGE);
        // The no-argument form sets both fields to zero, so getValue then gives the two zeros
        // joined by ";".
        this.first = Decimal.fromInt32(0);
        this.second = Decimal.fromInt32(0);
    }

    public RangePairProperty(HeaderList headers, String text) {
        super(RANGE, headers);
        setValue(text);
    }

    @Override
    protected void setValue(String value) {
        // A null value fails this check before any parsing starts.
        Preconditions.requireNonNull(value, XorStrings.decode(new byte[] {}));
        // The split uses the first ';' that indexOfChar finds. For "1.5;2;3", the first part is
        // "1.5" and the second is "2;3", which the next line parses whole.
        Decimal.parseStyled(StringHelper.substring(value, 0, StringHelper.indexOfChar(value, ';') - 0), 511).copyTo(this.first);
        Decimal.parseStyled(StringHelper.substringFrom(value, StringHelper.indexOfChar(value, ';') + 1), 511).copyTo(this.second);
    }

    @Override
    protected String getValue() {
        // Converts copies of the stored Decimals to strings.
        return StringHelper.concatStrings(new String[] { TypeConverter.toString2(getFirst().copy()), ";", TypeConverter.toString2(getSecond().copy()) });
    }
}
