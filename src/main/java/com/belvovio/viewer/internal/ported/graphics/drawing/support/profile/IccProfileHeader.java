/*
 * Holds the fixed header fields of a colour profile in the order IccProfileReader.parse reads
 * them, and gives the record value semantics: copies, field-by-field equality, a hash and a
 * readable form. The nested date and illuminant are objects created with the header and written
 * into in place, while the two byte arrays are null until the reader assigns them.
 */
package com.belvovio.viewer.internal.ported.graphics.drawing.support.profile;

import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class IccProfileHeader extends TypedBase {
    public long size;
    public long cmmId;
    public long version;
    public long deviceClass;
    public long colorSpace;
    public long pcs;
    /**
     * Created eagerly so parse and copyTo can write into it without allocating.
     */
    public DateTime date = new DateTime();
    public long magic;
    public long platform;
    public long flags;
    public long manufacturer;
    public long model;
    public long attributes;
    public int renderingIntent;
    public XyzNumber illuminant = new XyzNumber();
    public long creator;
    /**
     * 16 bytes after a load; null until then.
     */
    public byte[] profileId;
    /**
     * 28 bytes after a load; toString reads its first element, so it must be set before printing.
     */
    public byte[] reserved;

    public IccProfileHeader() {
    }

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.appendFormat("[Size={0};", this.size);
        sb.appendFormat(" CmmId={0};", this.cmmId);
        byte[] bytes = BitConverter2.getBytesUInt32(this.version);
        // Prints the four version bytes as hex from index 3 down to index 0.
        sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", bytes[3], bytes[2], bytes[1], bytes[0]);
        sb.appendFormat(" DeviceClass={0};", IccUtils.getProfileClassName(this.deviceClass));
        sb.appendFormat(" ColorSpace={0};", this.colorSpace);
        sb.appendFormat(" Pcs={0};", this.pcs);
        sb.appendFormat(" Date={0};", this.date);
        bytes = BitConverter2.getBytesUInt32(this.magic);
        // Same byte order as the version, with each byte shown as a character.
        sb.appendFormat(" Magic={0}{1}{2}{3};", (char) bytes[3], (char) bytes[2], (char) bytes[1], (char) bytes[0]);
        sb.appendFormat(" Platform={0};", this.platform);
        sb.appendFormat(" Flags={0};", this.flags);
        sb.appendFormat(" Manufacturer={0};", this.manufacturer);
        sb.appendFormat(" Model={0};", this.model);
        sb.appendFormat(" Attributes={0};", this.attributes);
        sb.appendFormat(" RenderingIntent={0};", this.renderingIntent);
        sb.appendFormat(" Illuminant={0};", this.illuminant);
        sb.appendFormat(" Creator={0};", this.creator);
        StringBuilderWrapper profileIdSb = new StringBuilderWrapper();
        byte[] idBytes = this.profileId;
        int length = idBytes.length;

        // Appends each identifier byte as hex with no separator; profileId must be non-null here.
        for(int index = 0; index < length; ++index) {
            byte b = idBytes[index];
            profileIdSb.appendFormat("{0:x}", b);
        }

        sb.appendFormat(" ProfileID={0};", profileIdSb);
        sb.appendFormat(" Reserved={0}]", this.reserved[0]);
        return sb.toString();
    }

    public void copyTo(IccProfileHeader o) {
        o.size = this.size;
        o.cmmId = this.cmmId;
        o.version = this.version;
        o.deviceClass = this.deviceClass;
        o.colorSpace = this.colorSpace;
        o.pcs = this.pcs;
        // The date and illuminant are copied into the target's own objects, so later edits to this
        // header do not reach them.
        this.date.copyTo(o.date);
        o.magic = this.magic;
        o.platform = this.platform;
        o.flags = this.flags;
        o.manufacturer = this.manufacturer;
        o.model = this.model;
        o.attributes = this.attributes;
        o.renderingIntent = this.renderingIntent;
        this.illuminant.copyTo(o.illuminant);
        o.creator = this.creator;
        // These two arrays are assigned by reference, so both headers share them and a write into
        // one array is seen through the other.
        o.profileId = this.profileId;
        o.reserved = this.reserved;
    }

    public IccProfileHeader copy() {
        IccProfileHeader record = new IccProfileHeader();
        this.copyTo(record);
        return record;
    }

    private boolean sameAs(IccProfileHeader o2) {
        // Nested records and arrays are compared through DelegateUtils.areEqual rather than with
        // ==.
        return o2.size == this.size && o2.cmmId == this.cmmId && o2.version == this.version && o2.deviceClass == this.deviceClass && o2.colorSpace == this.colorSpace && o2.pcs == this.pcs && DelegateUtils.areEqual(o2.date, this.date) && o2.magic == this.magic && o2.platform == this.platform && o2.flags == this.flags && o2.manufacturer == this.manufacturer && o2.model == this.model && o2.attributes == this.attributes && o2.renderingIntent == this.renderingIntent && DelegateUtils.areEqual(o2.illuminant, this.illuminant) && o2.creator == this.creator && DelegateUtils.areEqual(o2.profileId, this.profileId) && DelegateUtils.areEqual(o2.reserved, this.reserved);
    }

    @Override
    public boolean equals(Object o) {
        if (DelegateUtils.areSame(null, o)) {
            return false;
        } else if (DelegateUtils.areSame(this, o)) {
            return true;
        } else {
            return !(o instanceof IccProfileHeader) ? false : this.sameAs((IccProfileHeader)o);
        }
    }

    @Override
    public int hashCode() {
        // Every numeric field and the hashes of the date and illuminant are merged with bitwise OR
        // and cut to 32 bits; the byte arrays are left out, which still keeps equal headers
        // hashing equally because equality needs every other field to match as well.
        return (int) (this.attributes | this.cmmId | this.colorSpace | this.creator | (long)this.date.hashCode() | this.deviceClass | this.flags | (long)this.illuminant.hashCode() | this.magic | this.manufacturer | this.model | this.pcs | this.platform | (long)this.renderingIntent | this.size | this.version);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object other) {
        this.copyTo((IccProfileHeader)other);
    }
}
