/*
 * Carries the result of one bit read. StripBitReader.readBits puts the assembled bits in value,
 * the block status in bitCount, the block version in extra and the block name in text. copy, clone
 * and Clone each return a new instance with all four fields copied, and equals compares the same
 * four fields, text by value.
 */
package com.belvovio.viewer.internal.codec.bits;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

public class CodeWord extends AbstractValueProvider
{
    public int bitCount;
    public String text;
    public int value;
    public int extra;

    public void copyTo(CodeWord dst)
    {
        CodeWord target = (dst == null) ? new CodeWord() : dst;
        target.bitCount = bitCount;
        target.text = text;
        target.value = value;
        target.extra = extra;
    }

    public CodeWord copy()
    {
        CodeWord result = new CodeWord();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Only reached from equals, which has already ruled out null and other types.
     */
    private boolean sameAs(CodeWord other)
    {
        return other.bitCount == bitCount
                && ObjectUtils.equalsValue(other.text, text)
                && other.value == value
                && other.extra == extra;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }
        if (!(obj instanceof CodeWord))
        {
            return false;
        }
        return sameAs((CodeWord) obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
