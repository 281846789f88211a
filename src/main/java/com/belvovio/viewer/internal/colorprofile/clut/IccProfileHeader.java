/*
 * Holds the fields of an ICC color profile header as public values and adds a text dump, copying
 * and equality. toString builds a bracketed, semicolon-separated summary and splits version and
 * magic into single bytes. copyTo performs the field transfer; copy, clone, Clone and CloneTo all
 * go through it. equals compares all eighteen fields, using ObjectHelper.areEqual for the nested
 * date and illuminant values and for the two byte arrays.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.codecs.graphics.engine.formats.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

public class IccProfileHeader extends CloneableBase
{
    public long size;
    public long cmmId;
    public long version;
    public int deviceClass;
    public int colorSpace;
    public int pcs;
    /**
     * date and illuminant are created up front so copyTo can write into the target's existing
     * instances instead of replacing them.
     */
    public DateTimeValue date = new DateTimeValue();
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    public int renderingIntent;
    public XyzValue illuminant = new XyzValue();
    public long creator;
    /**
     * profileId and reserved start null; toString iterates profileId and reads reserved[0], so
     * both must be set, with reserved non-empty, before calling it.
     */
    public byte[] profileId;
    public byte[] reserved;

    @Override
    public String toString()
    {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.appendFormat("[Size={0};", TypeHelper.box(size));
        sb.appendFormat(" CmmId={0};", TypeHelper.box(cmmId));
        // The four bytes are printed from index 3 down to 0, each in hex, joined by dots.
        byte[] verBytes = ByteConverter2.getBytesUInt32((long)version);
        sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", TypeHelper.box(verBytes[3]), TypeHelper.box(verBytes[2]), TypeHelper.box(verBytes[1]), TypeHelper.box(verBytes[0]));
        sb.appendFormat(" DeviceClass={0};", ColorUtils.profileClassName(deviceClass));
        sb.appendFormat(" ColorSpace={0};", TypeHelper.box(colorSpace));
        sb.appendFormat(" Pcs={0};", TypeHelper.box(pcs));
        sb.appendFormat(" Date={0};", TypeHelper.box(date));
        byte[] magicBytes = ByteConverter2.getBytesUInt32((long)magic);
        // The magic bytes are cast to char and printed in the same index-3-to-0 order with no
        // separator.
        sb.appendFormat(" Magic={0}{1}{2}{3};", TypeHelper.box((char) magicBytes[3]), TypeHelper.box((char) magicBytes[2]), TypeHelper.box((char) magicBytes[1]), TypeHelper.box((char) magicBytes[0]));
        sb.appendFormat(" Platform={0};", TypeHelper.box(platform));
        sb.appendFormat(" Flags={0};", TypeHelper.box(flags));
        sb.appendFormat(" Manufacturer={0};", TypeHelper.box(manufacturer));
        sb.appendFormat(" Model={0};", TypeHelper.box(model));
        sb.appendFormat(" Attributes={0};", TypeHelper.box(attributes));
        sb.appendFormat(" RenderingIntent={0};", TypeHelper.box(renderingIntent));
        sb.appendFormat(" Illuminant={0};", TypeHelper.box(illuminant));
        sb.appendFormat(" Creator={0};", TypeHelper.box(creator));
        StringBuilderWrapper profileIdHex = new StringBuilderWrapper();
        // Each profileId byte is appended in hex, with no separator between bytes.
        for (byte b : profileId)
        {
            profileIdHex.appendFormat("{0:x}", TypeHelper.box(b));
        }
        sb.appendFormat(" ProfileID={0};", profileIdHex);

        // Only the first reserved byte appears in the output.
        sb.appendFormat(" Reserved={0}]", TypeHelper.box(reserved[0]));
        return sb.toString();
    }

    /**
     * Primitives are copied by value, and date and illuminant go through their own copyTo.
     * profileId and reserved are assigned by reference, so both headers share those arrays, and a
     * change to an element shows in each.
     */
    public void copyTo(IccProfileHeader clone)
    {
        clone.size = size;
        clone.cmmId = cmmId;
        clone.version = version;
        clone.deviceClass = deviceClass;
        clone.colorSpace = colorSpace;
        clone.pcs = pcs;
        date.copyTo(clone.date);
        clone.magic = magic;
        clone.platform = platform;
        clone.flags = flags;
        clone.manufacturer = manufacturer;
        clone.model = model;
        clone.attributes = attributes;
        clone.renderingIntent = renderingIntent;
        illuminant.copyTo(clone.illuminant);
        clone.creator = creator;
        clone.profileId = profileId;
        clone.reserved = reserved;
    }

    public IccProfileHeader copy()
    {
        // A fresh header already has its own date and illuminant instances, which copyTo then
        // fills.
        IccProfileHeader clone = new IccProfileHeader();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean isEqualTo(IccProfileHeader p)
    {
        return p.size == this.size
            && p.cmmId == this.cmmId
            && p.version == this.version
            && p.deviceClass == this.deviceClass
            && p.colorSpace == this.colorSpace
            && p.pcs == this.pcs
            && ObjectHelper.areEqual(p.date, this.date)
            && p.magic == this.magic
            && p.platform == this.platform
            && p.flags == this.flags
            && p.manufacturer == this.manufacturer
            && p.model == this.model
            && p.attributes == this.attributes
            && p.renderingIntent == this.renderingIntent
            && ObjectHelper.areEqual(p.illuminant, this.illuminant)
            && p.creator == this.creator
            && ObjectHelper.areEqual(p.profileId, this.profileId)
            && ObjectHelper.areEqual(p.reserved, this.reserved);
    }

    @Override
    public boolean equals(Object obj)
    {
        // null gives false, the same instance gives true, and a non-IccProfileHeader gives false,
        // all before any field is compared.
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof IccProfileHeader))
            return false;
        return isEqualTo((IccProfileHeader) obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    /**
     * The argument is cast to IccProfileHeader, so any other type throws ClassCastException.
     */
    @Override
    public void CloneTo(Object memberwiseClone)
    {
        copyTo((IccProfileHeader)memberwiseClone);
    }
}
