/*
 * Holds the decoded fields of a colour profile header and gives them value behaviour. toString
 * renders every field into one bracketed, semicolon-separated line, with some fields in hex or as
 * characters. copyTo copies the fields into another header, and copy, clone and Clone all build a
 * new header through it. equals compares the two headers field by field. The date and illuminant
 * objects are created with the header and are copied into rather than replaced.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import static com.belvovio.viewer.internal.collections2.CharFactory.describe;
import static com.belvovio.viewer.internal.collections2.CharFactory.toText;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

public class IccHeader extends TypedBase {

    public long size;
    public long cmmId;
    public long version;
    public int deviceClass;
    public int colorSpace;
    public int pcs;
    public DateTime date = new DateTime();
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    public int renderingIntent;
    public XyzValue illuminant = new XyzValue();
    public long creator;
    public byte[] profileId;
    public byte[] reserved;

    @Override
    public String toString() {
        TextBuffer buffer = new TextBuffer();
        buffer.appendFormat("[Size={0};", toText(size));
        buffer.appendFormat(" CmmId={0};", toText(cmmId));

        // getBytesUInt splits version into a byte array that is printed from index 3 down to index
        // 0, each part in hex and joined by dots.
        byte[] versionParts = ByteArrayConverter.getBytesUInt(version);
        buffer.appendFormat(
            " Version={0:x}.{1:x}.{2:x}.{3:x};",
            toText(versionParts[3]),
            toText(versionParts[2]),
            toText(versionParts[1]),
            toText(versionParts[0]));
        buffer.appendFormat(" DeviceClass={0};", IccUtils.describeProfileClass(deviceClass));
        buffer.appendFormat(" ColorSpace={0};", describe(colorSpace));
        buffer.appendFormat(" Pcs={0};", describe(pcs));
        buffer.appendFormat(" Date={0};", toText(date));
        // The four bytes of magic are printed as characters in the same order, from index 3 down
        // to index 0, with no separators.
        byte[] magicChars = ByteArrayConverter.getBytesUInt(magic);
        buffer.appendFormat(" Magic={0}{1}{2}{3};", toText((char) magicChars[3]), toText(
            (char) magicChars[2]), toText((char) magicChars[1]), toText((char) magicChars[0]));
        buffer.appendFormat(" Platform={0};", toText(platform));
        buffer.appendFormat(" Flags={0};", toText(flags));
        buffer.appendFormat(" Manufacturer={0};", toText(manufacturer));
        buffer.appendFormat(" Model={0};", toText(model));
        buffer.appendFormat(" Attributes={0};", toText(attributes));
        buffer.appendFormat(" RenderingIntent={0};", describe(renderingIntent));
        buffer.appendFormat(" Illuminant={0};", toText(illuminant));
        buffer.appendFormat(" Creator={0};", toText(creator));
        // Each byte of profileId is appended in hex with no separator, so profileId must be
        // non-null; reserved must hold at least one byte, because only its first byte is printed.
        TextBuffer midBuffer = new TextBuffer();
        for (byte item : profileId) { midBuffer.appendFormat("{0:x}", toText(item)); }
        buffer.appendFormat(" ProfileID={0};", midBuffer);
        buffer.appendFormat(" Reserved={0}]", toText(reserved[0]));
        return buffer.toString();
    }

    /**
     * Scalars are assigned directly, while date and illuminant are copied into the objects that
     * dest already holds, so dest keeps its own instances of those two.
     */
    public void copyTo(IccHeader dest) {
        if (dest == null) {
            dest = new IccHeader();
        }

        dest.size = size;
        dest.cmmId = cmmId;
        dest.version = version;
        dest.deviceClass = deviceClass;
        dest.colorSpace = colorSpace;
        dest.pcs = pcs;
        date.copyTo(dest.date);
        dest.magic = magic;
        dest.platform = platform;
        dest.flags = flags;
        dest.manufacturer = manufacturer;
        dest.model = model;
        dest.attributes = attributes;
        dest.renderingIntent = renderingIntent;
        illuminant.copyInto(dest.illuminant);
        dest.creator = creator;
        dest.profileId = profileId; // XXX: no real copy here!
        dest.reserved = reserved;   // XXX: no real copy here!
    }

    /**
     * Builds a default header and fills it through copyTo, which depends on the new header already
     * having its date and illuminant objects.
     */
    public IccHeader copy() {
        IccHeader obj = new IccHeader();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean equals(Object obj) {
        // The checks run in order: null gives false, the same reference gives true, any other type
        // gives false, and only then are the fields compared.
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }
        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }
        if (!(obj instanceof IccHeader)) {
            return false;
        }
        return (equals((IccHeader) obj));
    }

    /**
     * Primitive fields are compared with ==, while date, illuminant, profileId and reserved are
     * compared through ObjectUtils.areEqual.
     */
    private boolean equals(IccHeader other) {
        return (other.size == size) &&
            (other.cmmId == cmmId) &&
            (other.version == version) &&
            (other.deviceClass == deviceClass) &&
            (other.colorSpace == colorSpace) &&
            (other.pcs == pcs) &&
            ObjectUtils.areEqual(other.date, date) &&
            (other.magic == magic) &&
            (other.platform == platform) &&
            (other.flags == flags) &&
            (other.manufacturer == manufacturer) &&
            (other.model == model) &&
            (other.attributes == attributes) &&
            (other.renderingIntent == renderingIntent) &&
            ObjectUtils.areEqual(other.illuminant, illuminant) &&
            (other.creator == creator) &&
            ObjectUtils.areEqual(other.profileId, profileId) &&
            ObjectUtils.areEqual(other.reserved, reserved);
    }

    /**
     * Both clone and this Clone override return copy(), so either one gives the same copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
