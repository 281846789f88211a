package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Represents a header of an ICC profile.
 */
class IccHeader extends CloneableBase 
{
    /**
     * Size of the profile.
     */
    public long size;
    /**
     * CMM identifier.
     */
    public long cmmId;
    /**
     * Profile format version number.
     */
    public long version;
    /**
     * Class of the profile.
     */
    public int deviceClass;
    /**
     * Color space of the profile.
     */
    public int colorSpace;
    /**
     * Profile Connection Space (PCS).
     */
    public int pcs;
    /**
     * Date of the profile.
     */
    public DateTime date = new DateTime();
    /**
     * Magic number.
     */
    public long magic;
    /**
     * Primary platform.
     */
    public long platform;
    /**
     * Profile flags.
     */
    public long flags;
    /**
     * Device manufacturer.
     */
    public long manufacturer;
    /**
     * Device model.
     */
    public long model;
    /**
     * Device attributes.
     */
    public long attributes;
    /**
     * Rendering intent.
     */
    public int renderingIntent;
    /**
     * XYZ illuminant values.
     */
    public XyzColor illuminant = new XyzColor();
    /**
     * Creator of the profile.
     */
    public long creator;
    /**
     * ID of the profile.
     */
    public byte[] profileId;
    /**
     * Reserved space.
     */
    public byte[] reserved;

    /**
     * Generate a human readable string of the object
     *
     * @return A string representing the object
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("[Size={0};", (Object) this.size);
        sb.appendFormat(" CmmId={0};", (Object) this.cmmId);
        // Only indexes 0 to 3 of the converted bytes are printed, highest index first, each in
        // hexadecimal.
        byte[] VersionBytes = BitConverter2.getBytes(this.version);
        sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", VersionBytes[3], VersionBytes[2], VersionBytes[1], VersionBytes[0]);
        sb.appendFormat(" DeviceClass={0};", (Object) MatrixMath.getDeviceClassName(this.deviceClass));
        sb.appendFormat(" ColorSpace={0};", (Object) EnumBase.getName(ColorSpaceType.class, this.colorSpace));
        sb.appendFormat(" Pcs={0};", (Object) EnumBase.getName(ColorSpaceType.class, this.pcs));
        sb.appendFormat(" Date={0};", (Object) TypeHelper.formatDate(this.date));
        byte[] MagicBytes = BitConverter2.getBytes(this.magic);
        // Masking with 255 maps each signed byte to 0..255 before the char cast. Without the mask,
        // a negative byte would sign-extend to a char far above that range.
        sb.appendFormat(" Magic={0}{1}{2}{3};", (char) (MagicBytes[3] & 255), (char) (MagicBytes[2] & 255), (char) (MagicBytes[1] & 255), (char) (MagicBytes[0] & 255));
        sb.appendFormat(" Platform={0};", (Object) EnumBase.getName(GlyphIndexInfo.class, this.platform));
        sb.appendFormat(" Flags={0};", (Object) EnumBase.getName(ConstructorLoader.class, this.flags));
        sb.appendFormat(" Manufacturer={0};", (Object) this.manufacturer);
        sb.appendFormat(" Model={0};", (Object) this.model);
        sb.appendFormat(" Attributes={0};", (Object) this.attributes);
        sb.appendFormat(" RenderingIntent={0};", (Object) EnumBase.getName(RenderingIntent.class, this.renderingIntent));
        sb.appendFormat(" Illuminant={0};", (Object) this.illuminant.copy());
        sb.appendFormat(" Creator={0};", (Object) this.creator);
        TextBuilder sbProfileId = new TextBuilder();
        // profileId must be non-null; its bytes are joined in hexadecimal with no separator
        // between them.
        for (byte component : this.profileId) {
            sbProfileId.appendFormat("{0:x}", (Object) component);
        }
        sb.appendFormat(" ProfileID={0};", (Object) sbProfileId);
        // Only the first reserved byte is shown. A null or empty reserved array makes toString
        // throw instead of returning text.
        sb.appendFormat(" Reserved={0}]", (Object) this.reserved[0]);
        return sb.toString();
    }

    /**
     * Scalar fields are copied by value. date and illuminant are written into the target's
     * existing instances, so those must be non-null. profileId and reserved are assigned by
     * reference, so both headers then share the same arrays.
     */
    public void copyTo(IccHeader target) {
        target.size = this.size;
        target.cmmId = this.cmmId;
        target.version = this.version;
        target.deviceClass = this.deviceClass;
        target.colorSpace = this.colorSpace;
        target.pcs = this.pcs;
        this.date.copyTo(target.date);
        target.magic = this.magic;
        target.platform = this.platform;
        target.flags = this.flags;
        target.manufacturer = this.manufacturer;
        target.model = this.model;
        target.attributes = this.attributes;
        target.renderingIntent = this.renderingIntent;
        this.illuminant.copyTo(target.illuminant);
        target.creator = this.creator;
        target.profileId = this.profileId;
        target.reserved = this.reserved;
    }

    /**
     * The new header is filled by copyTo, so it shares profileId and reserved with this one.
     */
    public IccHeader copy() {
        IccHeader that = new IccHeader();
        this.copyTo(that);
        return that;
    }

    /**
     * clone and Clone both return copy(), with the same array sharing.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Checks whether object is represents the same object and value as the current object.
     *
     * @param that The object to compare with current object.
     * @return true if object represents the same object and value as the current object; otherwise, false.
     */
    private boolean matches(IccHeader that) {
        return that.size == this.size &&
                that.cmmId == this.cmmId &&
                that.version == this.version &&
                that.deviceClass == this.deviceClass &&
                that.colorSpace == this.colorSpace &&
                that.pcs == this.pcs &&
                ObjectHelper.areEqual(that.date, this.date) &&
                that.magic == this.magic &&
                that.platform == this.platform &&
                that.flags == this.flags &&
                that.manufacturer == this.manufacturer &&
                that.model == this.model &&
                that.attributes == this.attributes &&
                that.renderingIntent == this.renderingIntent &&
                ObjectHelper.areEqual(that.illuminant, this.illuminant) &&
                that.creator == this.creator &&
                ObjectHelper.areEqual(that.profileId, this.profileId) &&
                ObjectHelper.areEqual(that.reserved, this.reserved);
    }

    /**
     * Checks whether object is represents the same object and value as the current object.
     *
     * @param obj The object to compare with current object.
     * @return true if object represents the same object and value as the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here. Otherwise the next line returns
        // false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof IccHeader)) return false;
        return this.matches((IccHeader) obj);
    }

    /**
     * objA must not be null; the comparison is delegated to its equals.
     */
    public static boolean areEqual(IccHeader objA, IccHeader objB) {
        return objA.equals(objB);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object parameter1) {
        this.copyTo((IccHeader) parameter1);
    }
}
