/*
 * Holds the stream position where one property value begins. Each read method seeks there and
 * tokenizes the value with readValue, so a value can be read any number of times and in any order,
 * but every read moves the shared stream. Numbers are parsed with the format provider from Binder.
 * Copying and equality depend only on the offset.
 */
package com.belvovio.viewer.internal.lib.vendor.cad.core.fbxtext;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

class OffsetValue extends TypedBase implements Cloneable
{
    /**
     * Set by the decoder to the position of the value's first character, which is the opening
     * quote when the value is quoted.
     */
    public long offset;

    
    public OffsetValue()
    {
        this.offset = 0;
    }

    public OffsetValue(long offset)
    {
        this.offset = offset;
    }

    /**
     * After any read, the stream sits just past the character that ended the value.
     */
    public final float readFloat(PropertyStream stream)
    {
        stream.seek(offset);
        return FloatUtils.parseFloat(stream.readValue(), Binder.getFormatProvider());
    }

    public final int readInt(PropertyStream stream)
    {
        stream.seek(offset);
        return IntFormatter.parseInt(stream.readValue(), Binder.getFormatProvider());
    }

    public final long readLong(PropertyStream stream)
    {
        stream.seek(offset);
        return CadHandleFactory.parseLong(stream.readValue(), Binder.getFormatProvider());
    }

    public final String readString(PropertyStream stream)
    {
        stream.seek(offset);
        return stream.readValue();
    }
    

    public void copyTo(OffsetValue destObject)
    {
        destObject.offset = this.offset;
    }
    

    /**
     * Creates a new instance with the same offset; clone, Clone and CloneTo all go through this
     * method or copyTo.
     */
    public OffsetValue copy()
    {
        OffsetValue dest = new OffsetValue();
        this.copyTo(dest);
        return dest;
    }
    

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean sameOffset(OffsetValue anotherOffset)
    {
        return (anotherOffset.offset == this.offset);
    }
    
    
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }      
        if (!(obj instanceof OffsetValue))
        {
            return false;
        }

        return sameOffset((OffsetValue) obj);
    }
    

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object destObject) {
        copyTo((OffsetValue) destObject);
    }

}
