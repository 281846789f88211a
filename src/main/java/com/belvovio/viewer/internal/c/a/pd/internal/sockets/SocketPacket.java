package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

import java.util.Arrays;

/** 
 Represents a value object. It holds a binary <see cref="P:SocketPacket.Payload"/> with <see cref="P:SocketPacket.Code"/> event identifier.
 Instances of this value object represent one strongly identified event.
 
*/
@MarkerAttribute
public class SocketPacket extends CloneableBase
{
    /** 
     Gets an integer number of event.
     
     @return An identifier of sending event.
    */
    private int privateCode;

    public int getCode()
    {
        return privateCode;
    }

    public void setCode(int value)
    {
        privateCode = value;
    }

    /** 
     Gets a sending object.
     
     @return A serialized binary representation of send object.
    */
    private byte[] privatePayload;

    public byte[] getPayload()
    {
        return privatePayload;
    }

    public void setPayload(byte[] value)
    {
        privatePayload = value;
    }

    /** 
     Copies the current instance values to the existing instance.
     
     @param target{SocketPacket}
    */
    public void copyTo(SocketPacket target) {
		// The payload array reference is shared with the target, not duplicated, so both packets
		// see later changes to its bytes.
		target.setCode(this.getCode());
		target.setPayload(this.getPayload());
	}

    /** 
     Creates a copy of the current instance.
     
     @return A copy of the existing instance.
    */
    public SocketPacket copy() {
		// A new packet starts with code 0 and a null payload until `copyTo` overwrites both.
		SocketPacket clone = new SocketPacket();
		this.copyTo(clone);
		return clone;
	}

    /** 
     Creates a copy of the current instance.
     
     @return A copy of the existing instance.
    */
    @Override
    public Object clone() {
		return copy();
	}

    private boolean contentEquals(SocketPacket other) {
		// Two packets are equal only when the codes match and `ObjectHelper.areEqual` accepts the
		// two payloads.
		return other.getCode() == this.getCode()
				&& ObjectHelper.areEqual(other.getPayload(), this.getPayload());

	}

    /** 
     Determines whether the specified <see cref="T:Object"/> is equal to the current instance.
     
     @param obj{Object} The <see cref="T:Object"/> to compare with the current instance.
     @return true if the specified <see cref="T:Object"/> is equal to the current instance;
     otherwise, false.
    */
    @Override
    public boolean equals(Object obj)
    {
        // When assertions are enabled, a null argument throws `AssertionError` here. Otherwise it
        // falls through to the null check below and returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof SocketPacket))
        {
            return false;
        }
        return contentEquals((SocketPacket)obj);
    }

    @Override
    public int hashCode()
    {
        return 31 * getCode() + Arrays.hashCode(getPayload());
    }

    /** 
     Compares two SocketPacket objects.
     The result specifies whether the values of the <see cref="P:SocketPacket.Code"/> and <see cref="P:SocketPacket.Payload"/> properties 
     of the two SocketPacket objects are equal.
     
     @param a{SocketPacket} A SocketPacket to compare.
     @param b{SocketPacket} A SocketPacket to compare.
     @return true if the Code and Payload of the first value equal those of the second value; otherwise, false.
    */
    public static boolean areEqual(SocketPacket a, SocketPacket b)
    {
        // A null `a` throws `NullPointerException`. A null `b` is handled as in `equals`.
        return a.equals(b);
    }

    /**
     * Both this method and `clone` return the same `copy` result, so the two cloning paths cannot
     * drift apart.
     */
    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object obj)
    {
        // The argument must be a `SocketPacket`, or the cast throws `ClassCastException`.
        copyTo((SocketPacket)obj);
    }
}
