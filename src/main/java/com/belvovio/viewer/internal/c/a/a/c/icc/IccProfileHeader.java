/*
 * Holds the fields of an ICC profile header and provides text, copy and equality helpers for them.
 * toString turns numeric codes into names through the signature tables in this package via
 * ContextPolicies.getName, and it formats the version and magic fields byte by byte. copyTo copies
 * the nested date and illuminant into the target's own objects but shares the two byte arrays.
 * equals compares every field, with nested objects and arrays going through ObjectUtils.areEqual.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.engine.graphics.core.lib.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.collections2.TypedBase;

public class IccProfileHeader extends TypedBase {
    public long size;
    public long cmmId;
    public long version;
    public long deviceClass;
    public long colorSpace;
    public long pcs;
    /**
     * Date and illuminant start as fresh objects so that copyTo can copy into the target's own
     * instances instead of replacing references.
     */
    public DateTime date = new DateTime();
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    public int renderingIntent;
    public CieXyzColor illuminant = new CieXyzColor();
    public long creator;
    /**
     * profileId and reserved start null; toString iterates profileId and reads reserved[0], so
     * both must be set, and reserved must be non-empty, before toString is called.
     */
    public byte[] profileId;
    public byte[] reserved;

    public String toString() {
        TextBuffer sb = new TextBuffer();
        sb.appendFormat("[Size={0};", this.size);
        sb.appendFormat(" CmmId={0};", this.cmmId);

        // The version is split into four bytes, which are printed from index 3 down to index 0,
        // each in hex and separated by dots.
        byte[] buffer = ByteArrayConverter.getBytesUInt(this.version);

        sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", buffer[3], buffer[2], buffer[1], buffer[0]);
        sb.appendFormat(" DeviceClass={0};", IccMath.profileClassName(this.deviceClass));

        sb.appendFormat(" ColorSpace={0};", ContextPolicies.getName(ColorSpaceSignature.class, this.colorSpace));
        sb.appendFormat(" Pcs={0};", ContextPolicies.getName(ColorSpaceSignature.class, this.pcs));
        sb.appendFormat(" Date={0};", this.date.copy());

        buffer = ByteArrayConverter.getBytesUInt(this.magic);
        // Masking with 0xFF maps each signed byte into 0..255 before the char cast; without the
        // mask, (byte) 0x80 would widen to -128 and become the char 0xFF80.
        sb.appendFormat(" Magic={0}{1}{2}{3};", (char) (buffer[3] & 0xFF), (char) (buffer[2] & 0xFF), (char) (buffer[1] & 0xFF), (char) (buffer[0] & 0xFF));

        sb.appendFormat(" Platform={0};", ContextPolicies.getName(PlatformId.class, this.platform));
        sb.appendFormat(" Flags={0};", ContextPolicies.getName(ProfileFlags.class, this.flags));
        sb.appendFormat(" Manufacturer={0};", this.manufacturer);

        sb.appendFormat(" Model={0};", this.model);

        sb.appendFormat(" Attributes={0};", ContextPolicies.getName(DeviceAttributes.class, this.attributes));
        sb.appendFormat(" RenderingIntent={0};", ContextPolicies.getName(RenderingIntent.class, this.renderingIntent));
        sb.appendFormat(" Illuminant={0};", this.illuminant.copy());
        sb.appendFormat(" Creator={0};", this.creator);

        TextBuffer sb2 = new TextBuffer();
        // Profile id bytes are appended one after another in hex, with no separator between them.
        for (byte b : this.profileId) {
            sb2.appendFormat("{0:x}", b);
        }

        sb.appendFormat(" ProfileID={0};", sb2);

        sb.appendFormat(" Reserved={0}]", this.reserved[0]);

        return sb.toString();
    }

    public void copyTo(IccProfileHeader value) {
        IccProfileHeader cloneObject = value != null ? value : new IccProfileHeader();
        cloneObject.size = this.size;
        cloneObject.cmmId = this.cmmId;
        cloneObject.version = this.version;
        cloneObject.deviceClass = this.deviceClass;
        cloneObject.colorSpace = this.colorSpace;
        cloneObject.pcs = this.pcs;

        // Nested objects are copied into the target's existing date and illuminant, so the target
        // keeps its own instances.
        this.date.copyTo(cloneObject.date);

        cloneObject.magic = this.magic;
        cloneObject.platform = this.platform;
        cloneObject.flags = this.flags;
        cloneObject.manufacturer = this.manufacturer;
        cloneObject.model = this.model;
        cloneObject.attributes = this.attributes;
        cloneObject.renderingIntent = this.renderingIntent;

        this.illuminant.copyTo(cloneObject.illuminant);

        cloneObject.creator = this.creator;

        // The arrays are assigned by reference, so the copy and the original share profileId and
        // reserved, and a byte written through one is visible in the other.
        cloneObject.profileId = this.profileId;
        cloneObject.reserved = this.reserved;
    }

    public IccProfileHeader copy() {
        IccProfileHeader cloneObject = new IccProfileHeader();
        copyTo(cloneObject);
        return cloneObject;
    }

    public Object clone() {
        return this.copy();
    }

    /**
     * Primitives are compared with ==, while the date, the illuminant and both arrays go through
     * ObjectUtils.areEqual; the first mismatch short-circuits the rest.
     */
    private boolean equalsHeader(IccProfileHeader value) {
        return value.size == this.size
                && value.cmmId == this.cmmId
                && value.version == this.version
                && value.deviceClass == this.deviceClass
                && value.colorSpace == this.colorSpace
                && value.pcs == this.pcs
                && ObjectUtils.areEqual(value.date, this.date)
                && value.magic == this.magic
                && value.platform == this.platform
                && value.flags == this.flags
                && value.manufacturer == this.manufacturer
                && value.model == this.model
                && value.attributes == this.attributes
                && value.renderingIntent == this.renderingIntent
                && ObjectUtils.areEqual(value.illuminant, this.illuminant)
                && value.creator == this.creator
                && ObjectUtils.areEqual(value.profileId, this.profileId)
                && ObjectUtils.areEqual(value.reserved, this.reserved);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument yields false and the same reference yields true, both before any field
        // is compared; only IccProfileHeader instances, subclasses included, reach equalsHeader.
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }

        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }

        if (obj instanceof IccProfileHeader) {
            return equalsHeader((IccProfileHeader) obj);
        }

        return false;
    }

    public Object Clone() {
        return this.copy();
    }
}
