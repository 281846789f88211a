package com.belvovio.viewer.internal.c.a.pd.internal.l59y;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int64Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.l60j.XmlSerializable;

/**
 * <p>Represents the 64-bit signed integer XMP value.</p>
 */
public final class LongValue extends XmlSerializable
{
    private long value;
    
    /**
     * Initializes a new instance of the 
     * LongValue class.
     * 
     * @param value The integer number.
     */
    public LongValue(final long value) {
        this.value = value;
    }
    
    public LongValue(final int n) {
        this((long)n);
    }
    
    /**
     * Initializes a new instance of the 
     * LongValue class.
     * 
     * @param s The string representation of integer value to parse.
     */
    public LongValue(final String s) {
        if (StringUtils.isNullOrEmpty(s)) {
            throw new ArgumentNullException("value");
        }
        this.value = Int64Helper.parse(s);
    }
    
    /**
     * Gets the value.
     * 
     * @return The value property.
     */
    public long getValue() {
        return this.value;
    }
    
    public void setValue(final long value) {
        this.value = value;
    }
    
    /**
     * Converts the value of this instance to its equivalent string representation (decimal).
     * 
     * @return The string representation of the value of this instance, consisting of a sign if the value is negative and a sequence of digits ranging from 0 to 9 with no leading zeroes.
     */
    @Override
    public String getXmpRepresentation() {
        return Int64Helper.toString(this.value);
    }
}
