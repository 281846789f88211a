/*
 * A record of type 16385 carrying EMF+ flags, logical DPI in X and Y, and a graphics version. Dual
 * mode is bit 0 of the record header flags, while video display is bit 0 of the separate
 * emfPlusFlags value. isValid checks the type, a total size of 28, a data size of 16 and the
 * version signature constant. Equality and hashing use the four stored fields, not the header
 * flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.GraphicsVersion;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ContextPolicies extends AbstractAttribute {
    private long emfPlusFlags;
    private int logicalDpiX;
    private int logicalDpiY;
    private GraphicsVersion version;

    public ContextPolicies()
    {
        setType((short) 16385);
    }

    public ContextPolicies(RecordHeader header)
    {
        super(header);
    }

    public final boolean isDualMode()
    {
        return isFlagSet(0);
    }
    public final void setDualMode(boolean value)
    {
        setFlag(0, value);
    }

    public final boolean isVideoDisplay()
    {
        // The flags are masked to 32 bits and tested on bit 0. For example, flags 0x3 give true
        // and 0x2 give false.
        return ((getEmfPlusFlags() & 0xffffffffL) & 0x00000001L & 0xffffffffL) > 0;
    }

    public final void setVideoDisplay(boolean value)
    {
        // Bit 0 is cleared first and set again only when value is true, so the other bits survive.
        // For example, flags 0x3 with false become 0x2, and 0x2 with true become 0x3.
        setEmfPlusFlags( getEmfPlusFlags() & 0xfffffffeL & 0xffffffffL );
        if (value)
        {
            setEmfPlusFlags( ( getEmfPlusFlags() & 0xffffffffL | 0x00000001L ) & 0xffffffffL );
        }
    }

    public final long getEmfPlusFlags()
    {
        return emfPlusFlags;
    }

    public final void setEmfPlusFlags(long value)
    {
        emfPlusFlags = value;
    }

    public final int getLogicalDpiX()
    {
        return logicalDpiX;
    }

    public final void setLogicalDpiX(int value)
    {
        logicalDpiX = value;
    }

    public final int getLogicalDpiY()
    {
        return logicalDpiY;
    }

    public final void setLogicalDpiY(int value)
    {
        logicalDpiY = value;
    }

    public final GraphicsVersion getVersion()
    {
        return version;
    }

    public final void setVersion(GraphicsVersion value)
    {
        version = value;
    }

    public final boolean isValid()
    {
        // All five conditions must hold. A missing version makes this false instead of throwing,
        // because the null check runs before getSignature.
        return getType() == 16385
                && getSize() == 28
                && getDataSize() == 16
                && getVersion() != null
                && getVersion().getSignature() == 900097;
    }

    protected final boolean equalsFields(ContextPolicies d)
    {
        return getEmfPlusFlags() == d.getEmfPlusFlags() && getLogicalDpiX() == d.getLogicalDpiX() && getLogicalDpiY() == d.getLogicalDpiY() && ObjectUtils.equalsValue(getVersion(), d.getVersion());
    }

    @Override
    public String toString()
    {
        return StringUtil.format("[{0}, DualMode: {1}, VideoDisplay: {2}, EmfPlusFlags: {3}, LogicalDpiX: {4}, LogicalDpiY: {5}, Version: {6}, IsValid: {7}]", super.toString(), isDualMode(), isVideoDisplay(), getEmfPlusFlags(), getLogicalDpiX(), getLogicalDpiY(), getVersion(), isValid());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (ObjectUtils.getTypeHandle(obj) != (ObjectUtils.getTypeHandle(this))) return false;
        return equalsFields((ContextPolicies) obj);
    }

    @Override
    public int hashCode() {
        // Same 397-multiplier folding as the other records. The long flags are cast to int, and a
        // null version adds 0.
        int result = (int) getEmfPlusFlags();
        result = (result * 397) ^ getLogicalDpiX();
        result = (result * 397) ^ getLogicalDpiY();
        result = (result * 397) ^ (getVersion() != null ? getVersion().hashCode() : 0);
        return result;
    }
}
