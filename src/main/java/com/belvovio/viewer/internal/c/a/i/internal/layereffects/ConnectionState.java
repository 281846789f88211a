/*
 * Wraps a 10-byte levels record as five shorts at offsets 0, 2, 4, 6 and 8: input shadow, input
 * highlight, output shadow, output highlight and midtone value. Each setter returns early when the
 * value is unchanged, checks range and ordering, writes the two bytes in place and then raises the
 * changes event, which is how an owning ButtonAppearance copies the record back into its buffer.
 * The array is the caller's, so writes show through to anyone else holding it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.events.EventSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AlphaSpec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Holds one 10-byte levels record and notifies listeners when it changes.
 */
public class ConnectionState
{
    private final byte[] data;
    /**
     * Package-visible so ButtonAppearance can subscribe its handler directly.
     */
    final EventSource<AlphaSpec> changes = new EventSource<AlphaSpec>();
    /**
     * Taken once when the object is built; notifyChanged fires the event through it.
     */
    private final AsyncAction<AlphaSpec> notifier = changes.getInvoker();

    public ConnectionState(byte[] data)
    {
        this.data = data;
    }

    public final short getInputShadow()
    {
        return ByteConverter2.readShort(this.data, 0);
    }

    public final void setInputShadow(short value)
    {
        // An equal value exits before validation, so setting the stored value again never throws
        // or fires an event, even if that value is out of range.
        if (value == this.getInputShadow())
        {
            return;
        }

        validateLevel(value);
        // Shadow must stay at least 2 below highlight: with highlight 255, the largest shadow
        // allowed is 253.
        if (value > this.getInputHighlight() - 2)
        {
            throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"Input Shadow Level can be set only in range from 0 to ", IntFormatter.format(this.getInputHighlight() - 2)}));
        }

        byte[] bytes = ByteConverter2.shortToBytes(value);
        System.arraycopy(bytes, 0, this.data, 0, 2);
        this.notifyChanged();
    }

    public final short getInputHighlight()
    {
        return ByteConverter2.readShort(this.data, 2);
    }

    public final void setInputHighlight(short value)
    {
        if (value == this.getInputHighlight())
        {
            return;
        }

        validateLevel(value);
        // The matching rule from the other side: with shadow 10, highlight must be at least 12.
        if (value < this.getInputShadow() + 2)
        {
            throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"Input Highlight Level can be set only in range from ", IntFormatter.format(this.getInputShadow() + 2), " to 255"}));
        }

        byte[] bytes = ByteConverter2.shortToBytes(value);
        System.arraycopy(bytes, 0, this.data, 2, 2);
        this.notifyChanged();
    }

    public final float getMidtone()
    {
        // Stored in hundredths: a stored 100 reads as 1.0 and 250 reads as 2.5.
        return this.getMidtoneValue() / 100F;
    }

    public final void setMidtone(float value)
    {
        // These bounds match the 1 to 999 hundredths that setMidtoneValue accepts.
        if (value < 0.01F || value > 9.99F)
        {
            throw new ArgumentOutOfRangeException("Input Midtone Level can be set only in range from 0.01 to 9.99");
        }

        // Scaled to hundredths, so 1.5 becomes 150; the integer setter then repeats the range
        // check and fires the event.
        this.setMidtoneValue((short)MathHelper.RoundToEven(value * 100));
    }

    public final short getOutputShadow()
    {
        return ByteConverter2.readShort(this.data, 4);
    }

    public final void setOutputShadow(short value)
    {
        if (value == this.getOutputShadow())
        {
            return;
        }

        validateLevel(value);
        // Same two-step gap as the input pair, checked against output highlight.
        if (value > this.getOutputHighlight() - 2)
        {
            throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"Output Shadow Level can be set only in range from 0 to ", IntFormatter.format(this.getOutputHighlight() - 2)}));
        }

        byte[] bytes = ByteConverter2.shortToBytes(value);
        System.arraycopy(bytes, 0, this.data, 4, 2);
        this.notifyChanged();
    }

    public final short getOutputHighlight()
    {
        return ByteConverter2.readShort(this.data, 6);
    }

    public final void setOutputHighlight(short value)
    {
        if (value == this.getOutputHighlight())
        {
            return;
        }

        validateLevel(value);
        // With output shadow 0, output highlight must be at least 2.
        if (value < this.getOutputShadow() + 2)
        {
            throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"Output Highlight Level can be set only in range from ", IntFormatter.format(this.getOutputShadow() + 2), " to 255"}));
        }

        byte[] bytes = ByteConverter2.shortToBytes(value);
        System.arraycopy(bytes, 0, this.data, 6, 2);
        this.notifyChanged();
    }

    public final short getMidtoneValue()
    {
        return ByteConverter2.readShort(this.data, 8);
    }

    public final void setMidtoneValue(short value)
    {
        if (value == this.getMidtoneValue())
        {
            return;
        }

        // 0x3E7 is 999, so the bounds are 1 to 999 inclusive.
        if (value < 0x01 || value > 0x3E7)
        {
            throw new ArgumentOutOfRangeException("Input Midtone Level can be set only in range from 1 to 999");
        }

        byte[] bytes = ByteConverter2.shortToBytes(value);
        System.arraycopy(bytes, 0, this.data, 8, 2);
        this.notifyChanged();
    }

    private static void validateLevel(short value)
    {
        // Both bounds are inclusive; a negative short or anything above 255 is rejected before the
        // ordering checks run.
        if (value < (short)0 || value > (short)255)
        {
            throw new ArgumentOutOfRangeException("Level can be set only in range from 0 to 255");
        }
    }

    /**
     * Gets the data.
     */
    public final byte[] getData()
    {
        // Returns the live array, not a copy; ButtonAppearance writes it back into its buffer.
        // Writing into it directly changes the record without firing the event.
        return this.data;
    }

    private void notifyChanged()
    {
        // With an invoker present, every listener on changes gets this record as the state
        // argument and AlphaSpec.Empty as the event data.
        if (this.notifier != null)
        {
            this.notifier.execute(this, AlphaSpec.Empty);

        }

    }
}
