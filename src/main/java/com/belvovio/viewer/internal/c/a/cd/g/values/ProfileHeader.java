/*
 * Holds the decoded fields of a colour profile header and supports text output, copying and
 * field-wise equality. copyTo writes every field into an existing header, copy and both clone
 * methods build a new header through it, and equals compares the same fields through sameAs. The
 * date and illuminant are copied into the target's own objects, whereas the profileId and reserved
 * arrays end up shared between source and copy.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class ProfileHeader extends TypedBase {
    public long size;
    public long cmmId;
    public long version;
    public int deviceClass;

    public int colorSpace;
    public int pcs;

    public DateTime creationDate = new DateTime();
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

    public ProfileHeader() {
    }

    @Override
    public String toString() {
        final StringBuilderWrapper sb = new StringBuilderWrapper();

        sb.appendFormat("[Size={0};", size);
        sb.appendFormat(" CmmId={0};", cmmId);

        // The four bytes of version are printed in hex from index 3 down to 0.
        byte[] v = BitConverter2.getBytesUInt32(version);
        sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", v[3], v[2], v[1], v[0]);
        sb.appendFormat(" DeviceClass={0};", ColorUtils.profileClassName(deviceClass));
        sb.appendFormat(" ColorSpace={0};", colorSpace);
        sb.appendFormat(" Pcs={0};", pcs);
        sb.appendFormat(" Date={0};", creationDate);
        byte[] magicBuf = BitConverter2.getBytesUInt32(magic);
        // magic is shown as four characters, taken from byte index 3 down to 0.
        sb.appendFormat(" Magic={0}{1}{2}{3};", (char) magicBuf[3], (char) magicBuf[2], (char) magicBuf[1], (char) magicBuf[0]);
        sb.appendFormat(" Platform={0};", platform);
        sb.appendFormat(" Flags={0};", flags);
        sb.appendFormat(" Manufacturer={0};", manufacturer);
        sb.appendFormat(" Model={0};", model);
        sb.appendFormat(" Attributes={0};", attributes);
        sb.appendFormat(" RenderingIntent={0};", renderingIntent);
        sb.appendFormat(" Illuminant={0};", illuminant);
        sb.appendFormat(" Creator={0};", creator);

        final StringBuilderWrapper profile = new StringBuilderWrapper();

        // Each profileId byte is appended hex-formatted with no separator; profileId must be
        // non-null here.
        for (byte item : profileId) {
            profile.appendFormat("{0:x}", item);
        }

        sb.appendFormat(" ProfileID={0};", profile);
        // Only reserved[0] is printed, so reserved must be non-null and hold at least one element.
        sb.appendFormat(" Reserved={0}]", reserved[0]);
        return sb.toString();
    }

    /**
     * Scalar fields are assigned; creationDate and illuminant are copied into obj's existing
     * instances, so obj keeps its own objects, but profileId and reserved are assigned by
     * reference, and a change to either array shows in both headers.
     */
    public void copyTo(ProfileHeader obj) {
        obj.size = size;
        obj.cmmId = cmmId;
        obj.version = version;
        obj.deviceClass = deviceClass;
        obj.colorSpace = colorSpace;
        obj.pcs = pcs;
        creationDate.copyTo(obj.creationDate);
        obj.magic = magic;
        obj.platform = platform;
        obj.flags = flags;
        obj.manufacturer = manufacturer;
        obj.model = model;
        obj.attributes = attributes;
        obj.renderingIntent = renderingIntent;
        illuminant.copyTo(obj.illuminant);
        obj.creator = creator;
        obj.profileId = profileId;
        obj.reserved = reserved;
    }

    public ProfileHeader copy() {
        ProfileHeader copy = new ProfileHeader();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares every field that copyTo copies: date, illuminant and the two arrays through
     * DelegateUtils.areEqual, the rest with ==.
     */
    private boolean sameAs(ProfileHeader obj) {
        return obj.size == size && obj.cmmId == cmmId && obj.version == version && obj.deviceClass == deviceClass && obj.colorSpace == colorSpace && obj.pcs == pcs && DelegateUtils.areEqual(obj.creationDate, creationDate) && obj.magic == magic && obj.platform == platform && obj.flags == flags && obj.manufacturer == manufacturer && obj.model == model && obj.attributes == attributes && obj.renderingIntent == renderingIntent && DelegateUtils.areEqual(obj.illuminant, illuminant) && obj.creator == creator && DelegateUtils.areEqual(obj.profileId, profileId) && DelegateUtils.areEqual(obj.reserved, reserved);
    }

    @Override
    public boolean equals(Object other) {
        // A null argument gives false, the same reference gives true, any other type gives false,
        // and only then are the fields compared.
        if (DelegateUtils.areSame(null, other)) {
            return false;
        }

        if (DelegateUtils.areSame(this, other)) {
            return true;
        }

        if (!(other instanceof ProfileHeader)) {
            return false;
        }

        return sameAs((ProfileHeader) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Casts obj, so anything other than a ProfileHeader throws ClassCastException.
     */
    @Override
    public void CloneTo(Object obj) {
        copyTo((ProfileHeader) obj);
    }
}
