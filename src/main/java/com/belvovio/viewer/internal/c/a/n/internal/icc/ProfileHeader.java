/*
 * Holds the decoded fields of a colour profile header, with copying, value equality and a readable
 * text form. copy and both clone methods build a new header through copyTo. copyTo copies date and
 * illuminant into the target's own objects but shares the profileId and reserved arrays. toString
 * turns signatures, enum-backed fields and byte fields into names or hex through IccUtils,
 * EnumHelper and BitConverter2.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

public class ProfileHeader extends CloneBase
{
    public long size;
    public long cmmId;
    public long version;
    /**
     * ColorTransform.addProfile compares this signature against the device classes it supports.
     */
    public int deviceClass;
    /**
     * colorSpace and pcs are the two ends of the profile's transform; ColorTransform swaps them
     * when it uses the profile for output.
     */
    public int colorSpace;
    public int pcs;
    public DateTime date = new DateTime();
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    /**
     * ColorTransform reads this when it has no intent of its own.
     */
    public int renderingIntent;
    public Vector3F illuminant = new Vector3F();
    public long creator;
    public byte[] profileId;
    public byte[] reserved;

    @Override
    public String toString()
    {
        // Requires profileId and reserved to be non-null and reserved to be non-empty, since both
        // are read directly below.
        MessageBuilder stringBuilder = new MessageBuilder();
        stringBuilder.i("[Size={0};", size);
        stringBuilder.i(" CmmId={0};", cmmId);
        byte[] bytes = BitConverter2.getBytes(version);
        // Prints the four bytes of BitConverter2.getBytes(version) in hex, from index 3 down to 0,
        // joined by dots.
        stringBuilder.i(" Version={0:x}.{1:x}.{2:x}.{3:x};", bytes[3], bytes[2], bytes[1], bytes[0]);
        stringBuilder.i(" DeviceClass={0};", IccUtils.signatureToString(deviceClass));
        stringBuilder.i(" ColorSpace={0};", EnumHelper.getName(ColorSpaces.class, colorSpace));
        stringBuilder.i(" Pcs={0};", EnumHelper.getName(ColorSpaces.class, pcs));
        stringBuilder.i(" Date={0};", date.copy());
        bytes = BitConverter2.getBytes(magic);
        // The magic value is shown as four characters, again from byte 3 down to byte 0.
        stringBuilder.i(" Magic={0}{1}{2}{3};", (char)(bytes[3] & 0xff), (char)(bytes[2] & 0xff),
                (char)(bytes[1] & 0xff), (char)(bytes[0] & 0xff));
        stringBuilder.i(" Platform={0};", EnumHelper.getName(PairOperandsB.class, platform));
        stringBuilder.i(" Flags={0};", EnumHelper.getName(ProfileFlags.class, flags));
        stringBuilder.i(" Manufacturer={0};", manufacturer);
        stringBuilder.i(" Model={0};", model);
        stringBuilder.i(" Attributes={0};", attributes);
        stringBuilder.i(" RenderingIntent={0};", EnumHelper.getName(Bounds.class, renderingIntent));
        stringBuilder.i(" Illuminant={0};", illuminant.copy());
        stringBuilder.i(" Creator={0};", creator);

        MessageBuilder stringBuilder2 = new MessageBuilder();
        // Each profile ID byte is written in hex with no separator.
        for (byte c : profileId)
        {
            stringBuilder2.i("{0:x}", c);
        }

        stringBuilder.i(" ProfileID={0};", stringBuilder2);
        stringBuilder.i(" Reserved={0}]", reserved[0]);

        return stringBuilder.toString();
    }

    public void copyTo(ProfileHeader obj)
    {
        obj.size = size;
        obj.cmmId = cmmId;
        obj.version = version;
        obj.deviceClass = deviceClass;
        obj.colorSpace = colorSpace;
        obj.pcs = pcs;
        // Copies into the target's existing date and illuminant objects, so obj must hold both, as
        // a new instance does.
        date.copyTo(obj.date);
        obj.magic = magic;
        obj.platform = platform;
        obj.flags = flags;
        obj.manufacturer = manufacturer;
        obj.model = model;
        obj.attributes = attributes;
        obj.renderingIntent = renderingIntent;
        illuminant.copyTo(obj.illuminant);
        obj.creator = creator;
        // The two arrays are assigned by reference, so the copy and the original share them.
        obj.profileId = profileId;
        obj.reserved = reserved;
    }

    public ProfileHeader copy()
    {
        ProfileHeader obj = new ProfileHeader();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean valuesEqual(ProfileHeader another)
    {
        return another.size == size
                && another.cmmId == cmmId
                && another.version == version
                && another.deviceClass == deviceClass
                && another.colorSpace == colorSpace
                && another.pcs == pcs
                && ObjectUtils.equals(another.date, date)
                && another.magic == magic
                && another.platform == platform
                && another.flags == flags
                && another.manufacturer == manufacturer
                && another.model == model
                && another.attributes == attributes
                && another.renderingIntent == renderingIntent
                && ObjectUtils.equals(another.illuminant, illuminant)
                && another.creator == creator
                && ObjectUtils.equals(another.profileId, profileId)
                && ObjectUtils.equals(another.reserved, reserved);
    }

    /**
     * Returns false for null or any object that is not a ProfileHeader, true for the same
     * instance, and otherwise compares every field, passing the object-typed ones through
     * ObjectUtils.equals.
     */
    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof ProfileHeader))
            return false;
        return valuesEqual((ProfileHeader) obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
