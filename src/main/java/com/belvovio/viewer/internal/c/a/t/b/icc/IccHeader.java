/*
 * Holds the parsed fields of an ICC profile header and supports text dumping, copying and value
 * equality. copyTo copies the scalar fields and fills the target's existing date and illuminant
 * through their own copyTo. It assigns the same profileId and reserved array references, so a copy
 * shares those two arrays with its source. copy, clone and Clone all return a fresh header filled
 * by copyTo, and equals compares every field.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class IccHeader extends Container2
{
    public long size;
    public long cmmType;
    public long version;
    /**
     * Profile class signature; ColorTransform2 accepts only the scanner, monitor and printer
     * values.
     */
    public int deviceClass;
    /**
     * Together with pcs, this gives the two endpoints ColorTransform2 picks between according to
     * its direction.
     */
    public int colorSpace;
    public int pcs;
    public DateTimeValue date;
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    /**
     * ColorTransform2 adopts this intent on its first forward append when it was built with the
     * sentinel intent.
     */
    public int renderingIntent;
    public XyzValue illuminant;
    public long creator;
    public byte[] profileId;
    public byte[] reserved;

    /**
     * Only date and illuminant are allocated; profileId and reserved stay null until assigned.
     */
    public IccHeader()
    {
        this.date = new DateTimeValue();
        this.illuminant = new XyzValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // Needs profileId and reserved to be non-null, and reserved to be non-empty, because it
        // iterates the one and indexes the other.
        final TextBuilder textBuilder = new TextBuilder();
        textBuilder.appendFormat("[Size={0};", TypeHelper.boxLong(this.size));
        textBuilder.appendFormat(" CmmId={0};", TypeHelper.boxLong(this.cmmType));
        // The four bytes from getBytesUInt32 are printed from the last index to the first, in hex
        // and dot-separated.
        final byte[] bytesUInt32 = ByteConverter2.getBytesUInt32(this.version);
        textBuilder.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", TypeHelper.boxByte(bytesUInt32[3]), TypeHelper.boxByte(bytesUInt32[2]), TypeHelper.boxByte(bytesUInt32[1]), TypeHelper.boxByte(bytesUInt32[0]));
        textBuilder.appendFormat(" DeviceClass={0};", ColorUtil.getProfileClassName(this.deviceClass));
        textBuilder.appendFormat(" ColorSpace={0};", TypeHelper.boxInt(this.colorSpace));
        textBuilder.appendFormat(" Pcs={0};", TypeHelper.boxInt(this.pcs));
        textBuilder.appendFormat(" Date={0};", TypeHelper.cloneIfCloneable(this.date));
        final byte[] bytesUInt2 = ByteConverter2.getBytesUInt32(this.magic);
        // Each magic byte is cast directly to a char, so the signature appears as four characters
        // in reverse array order.
        textBuilder.appendFormat(" Magic={0}{1}{2}{3};", TypeHelper.boxChar((char)bytesUInt2[3]), TypeHelper.boxChar((char)bytesUInt2[2]), TypeHelper.boxChar((char)bytesUInt2[1]), TypeHelper.boxChar((char)bytesUInt2[0]));
        textBuilder.appendFormat(" Platform={0};", TypeHelper.boxLong(this.platform));
        textBuilder.appendFormat(" Flags={0};", TypeHelper.boxLong(this.flags));
        textBuilder.appendFormat(" Manufacturer={0};", TypeHelper.boxLong(this.manufacturer));
        textBuilder.appendFormat(" Model={0};", TypeHelper.boxLong(this.model));
        textBuilder.appendFormat(" Attributes={0};", TypeHelper.boxLong(this.attributes));
        textBuilder.appendFormat(" RenderingIntent={0};", TypeHelper.boxInt(this.renderingIntent));
        textBuilder.appendFormat(" Illuminant={0};", TypeHelper.cloneIfCloneable(this.illuminant));
        textBuilder.appendFormat(" Creator={0};", TypeHelper.boxLong(this.creator));
        // Profile ID bytes are formatted one by one in hex and joined with no separator.
        final TextBuilder textBuilder2 = new TextBuilder();
        final byte[] profileId = this.profileId;
        for (int length = profileId.length, i = 0; i < length; ++i)
        {
            textBuilder2.appendFormat("{0:x}", TypeHelper.boxByte(profileId[i]));
        }
        textBuilder.appendFormat(" ProfileID={0};", textBuilder2);
        // Only the first reserved byte is shown.
        textBuilder.appendFormat(" Reserved={0}]", TypeHelper.boxByte(this.reserved[0]));
        return textBuilder.toString();
    }

    public void copyTo(IccHeader iccHeader) {
        if (iccHeader == null) {
            iccHeader = new IccHeader();
        }
        iccHeader.size = this.size;
        iccHeader.cmmType = this.cmmType;
        iccHeader.version = this.version;
        iccHeader.deviceClass = this.deviceClass;
        iccHeader.colorSpace = this.colorSpace;
        iccHeader.pcs = this.pcs;
        // date and illuminant are copied into the target's existing objects, so the target must
        // already have them allocated, as the constructor does.
        this.date.copyTo(iccHeader.date);
        iccHeader.magic = this.magic;
        iccHeader.platform = this.platform;
        iccHeader.flags = this.flags;
        iccHeader.manufacturer = this.manufacturer;
        iccHeader.model = this.model;
        iccHeader.attributes = this.attributes;
        iccHeader.renderingIntent = this.renderingIntent;
        this.illuminant.copyTo(iccHeader.illuminant);
        iccHeader.creator = this.creator;
        // The arrays are shared, not duplicated: a change to one header's profileId or reserved
        // bytes shows in the other.
        iccHeader.profileId = this.profileId;
        iccHeader.reserved = this.reserved;
    }

    public IccHeader copy() {
        final IccHeader iccHeader = new IccHeader();
        this.copyTo(iccHeader);
        return iccHeader;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Every field is compared; date, illuminant and the two arrays go through
     * ObjectUtils.equalsValue, and the rest through ==.
     */
    private boolean headerEquals(final IccHeader o) {
        return o.size == this.size && o.cmmType == this.cmmType && o.version == this.version && o.deviceClass == this.deviceClass && o.colorSpace == this.colorSpace && o.pcs == this.pcs && ObjectUtils.equalsValue(o.date, this.date) && o.magic == this.magic && o.platform == this.platform && o.flags == this.flags && o.manufacturer == this.manufacturer && o.model == this.model && o.attributes == this.attributes && o.renderingIntent == this.renderingIntent && ObjectUtils.equalsValue(o.illuminant, this.illuminant) && o.creator == this.creator && ObjectUtils.equalsValue(o.profileId, this.profileId) && ObjectUtils.equalsValue(o.reserved, this.reserved);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object instance) {
        // Null and other types give false, and the same reference returns true before the field
        // comparison.
        if (ObjectUtils.referenceEquals(null, instance)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, instance)) {
            return true;
        }
        if (!(instance instanceof IccHeader)) {
            return false;
        }
        return this.headerEquals((IccHeader)instance);
    }

    /**
     * Gives the same result as clone(); both return a new header from copy().
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
