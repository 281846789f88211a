package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Defines a record that contains a single long integer value.
 *
 * Record holding one 64-bit value. Two instances are equal only when they have the same runtime
 * class and both their base data and value match.
 */
public class LongValueRecord extends AbstractRecord2
{
    private long value;

    /**
     * Initializes a new instance of the class.
     * 
     * @param parent
     *            The parent.
     */
    public LongValueRecord(DocumentObject documentObject)
    {
        super(documentObject);
    }

    /**
     * Gets the value.
     * 
     * @return
     * 		The value.
     */
    public final long getValue()
    {
        return value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value.
     */
    public final void setValue(long val)
    {
        value = val;
    }

    protected final boolean fieldsEqual(LongValueRecord obj)
    {
        return super.fieldsEqual(obj) && value == obj.value;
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

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        return fieldsEqual((LongValueRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // Only the low 32 bits of value reach the hash, so values that differ only in the high
        // bits collide; equals still tells them apart.
        // gives 397 ^ 5 = 392.
        // Only the low 32 bits of value enter the hash. With a base hash of 1 and value 5, this
        return super.hashCode() * 397 ^ (int) value;
    }

    protected final boolean equalsRecord(LongValueRecord other)
    {
        return super.baseEquals(other) && value == other.value;
    }
}
