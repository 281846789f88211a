/*
 * Base for composite nodes that carry an indent position, kept between 1 and 31 and defaulting to
 * 1. The Self type parameter lets setters return the concrete subclass for chained calls. size
 * reports the indent position itself.
 */
package com.belvovio.viewer.internal.layout4;

public class IndentedElement<T extends ContentNode, Self extends IndentedElement<T, Self>> extends CompositeNode2<T> implements Sized
{
    private byte indentPosition;

    protected IndentedElement(int nodeType)
    {
        super(nodeType);
        // The constructor goes through the validating setter, so even the default is
        // range-checked.
        this.setIndentPosition((byte)1);
    }

    public final byte getIndentPosition()
    {
        return this.indentPosition;
    }
    public final Self setIndentPosition(byte value)
    {
        return setIndentPositionValue(value);
    }

    /**
     * Sets the indent position; only the low byte is used and it must lie between 1 and 31.
     */
    public final Self setIndentPositionValue(int value)
    {
        // Only the low byte is tested. For example 257 has low byte 1 and is accepted, storing
        // (byte)257, which is 1, while 0 and 256 both throw.
        if ((value & 0xFF) >= 1)
        {
            if ((value & 0xFF) <= 31)
            {
                this.indentPosition = (byte)value;
                // The unchecked cast returns this as the subclass type so calls can be chained.
                return (Self)(IndentedElement)this;
            }
            else
            {
                throw new IllegalArgumentException(String.format("IndentPosition MUST BE less or equal to %d", (byte)31));
            }
        }
        else
        {
            throw new IllegalArgumentException(String.format("IndentPosition MUST BE greater or equal to %d", (byte)1));
        }
    }

    @Override
    public int size()
    {
        // The size is the indent position, so it lies between 1 and 31.
        return this.getIndentPosition();
    }
}
