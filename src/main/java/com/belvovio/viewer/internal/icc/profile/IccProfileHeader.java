/*
 * Holds the fields of a color profile header as plain public values and gives them value
 * semantics. copyTo and equals treat the date and illuminant as nested values, copying into and
 * comparing with the destination's own objects. The profileId and reserved arrays are shared by
 * reference on copy and compared through ObjectUtils.equalsValue. toString renders each field,
 * turning signature-valued fields into names through ColorHelper and the registered enums.
 */
package com.belvovio.viewer.internal.icc.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.graphics.runtime.common.color.ColorHelper;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

public class IccProfileHeader extends Container2 {
    public long size;
    public long cmmId;
    public long version;
    public long deviceClass;
    public long colorSpace;
    public long pcs;
    public DateTimeNumber date;
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    public int renderingIntent;
    /**
     * This is an owned object of type bitsPerPixel, created in the constructor and duplicated
     * through its copy and copyTo.
     */
    public bitsPerPixel illuminant;
    public long creator;
    /**
     * Both arrays stay null unless assigned; toString dereferences them, so it needs both to be
     * non-null and reserved to have at least one element.
     */
    public byte[] profileId;
    public byte[] reserved;

    public IccProfileHeader() {
        // Creating date and illuminant here lets copyTo write into dest.date and dest.illuminant
        // without null checks.
        date = new DateTimeNumber();
        illuminant = new bitsPerPixel();
    }

    public String toString()

    {
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("[Size={0};", size);
        sb.appendFormat(" CmmId={0};", cmmId);

        byte[] versionBytes = ByteConverter2.getBytesUInt32(version);
        // The four bytes are printed in reverse array order, each in hex, separated by dots.
        sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", versionBytes[3], versionBytes[2], versionBytes[1], versionBytes[0]);

        sb.appendFormat(" DeviceClass={0};", ColorHelper.signatureToString(deviceClass));
        sb.appendFormat(" ColorSpace={0};", EnumFormatter.formatEnum(ColorSpaceSignature.class, colorSpace));
        sb.appendFormat(" Pcs={0};", EnumFormatter.formatEnum(ColorSpaceSignature.class, pcs));
        sb.appendFormat(" Date={0};", date.copy());

        byte[] magicBytes = ByteConverter2.getBytesUInt32(magic);
        // Each byte is masked to 0-255 before the char cast, so bytes above 127 do not turn into
        // sign-extended chars.
        sb.appendFormat(" Magic={0}{1}{2}{3};", (char) (magicBytes[3] & 255), (char) (magicBytes[2] & 255), (char) (magicBytes[1] & 255), (char) (magicBytes[0] & 255));
        sb.appendFormat(" Platform={0};", EnumFormatter.formatEnum(PlatformSignature.class, platform));
        sb.appendFormat(" Flags={0};", EnumFormatter.formatEnum(ProfileFlags.class, flags));
        sb.appendFormat(" Manufacturer={0};", manufacturer);

        sb.appendFormat(" Model={0};", model);
        sb.appendFormat(" Attributes={0};", EnumFormatter.formatEnum(ProfileAttributes.class, attributes));
        sb.appendFormat(" RenderingIntent={0};", EnumFormatter.formatEnum(ItemCollection3.class, renderingIntent));
        sb.appendFormat(" Illuminant={0};", illuminant.copy());
        sb.appendFormat(" Creator={0};", creator);

        TextBuilder stringBuilder = new TextBuilder();
        // Each byte is formatted in hex on its own and appended without separators.
        for (byte temp : profileId) {
            stringBuilder.appendFormat("{0:x}", temp);
        }
        sb.appendFormat(" ProfileID={0};", stringBuilder);

        // Only the first reserved byte is shown.
        sb.appendFormat(" Reserved={0}]", reserved[0]);

        return sb.toString();
    }

    public void copyTo(IccProfileHeader value) {
        IccProfileHeader dest = value == null ? new IccProfileHeader() : value;
        dest.size = size;
        dest.cmmId = cmmId;
        dest.version = version;
        dest.deviceClass = deviceClass;
        dest.colorSpace = colorSpace;

        dest.pcs = pcs;
        // Copies into the destination's existing date and illuminant objects instead of replacing
        // them.
        date.copyTo(dest.date);
        dest.magic = magic;
        dest.platform = platform;
        dest.flags = flags;

        dest.manufacturer = manufacturer;
        dest.model = model;
        dest.attributes = attributes;
        dest.renderingIntent = renderingIntent;
        illuminant.copyTo(dest.illuminant);

        dest.creator = creator;
        // The arrays are assigned, so the source and the copy share the same profileId and
        // reserved arrays.
        dest.profileId = profileId;
        dest.reserved = reserved;
    }

    public IccProfileHeader copy() {
        IccProfileHeader ret = new IccProfileHeader();
        copyTo(ret);
        return ret;
    }

    public Object clone() {
        return copy();
    }

    private boolean sameFields(IccProfileHeader that) {
        // Scalar fields are compared with ==, while the nested objects and arrays are compared
        // with ObjectUtils.equalsValue.
        return that.size == size &&
                that.cmmId == cmmId &&
                that.version == version &&
                that.deviceClass == deviceClass &&
                that.colorSpace == colorSpace &&
                that.pcs == pcs &&
                ObjectUtils.equalsValue(that.date, date) &&
                that.magic == magic &&
                that.platform == platform &&
                that.flags == flags &&
                that.manufacturer == manufacturer &&
                that.model == model &&
                that.attributes == attributes &&
                that.renderingIntent == renderingIntent &&
                ObjectUtils.equalsValue(that.illuminant, illuminant) &&
                that.creator == creator &&
                ObjectUtils.equalsValue(that.profileId, profileId) &&
                ObjectUtils.equalsValue(that.reserved, reserved);
    }

    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof IccProfileHeader))
            return false;
        return sameFields((IccProfileHeader) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
