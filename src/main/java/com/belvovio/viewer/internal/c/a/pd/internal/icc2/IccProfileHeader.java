package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * ICC profile header structure definition.
 */
public class IccProfileHeader extends CloneableBase {
    /**
     * Profile size in bytes.
     */
    public long size;
    /**
     * CMM for profile.    ' ', 'A'..'Z', 'a'..'z', '0'..'9'
     */
    public long cmmId;
    /**
     * Version of ICC Profile Format Specification that is used by the profile.     ' ', number, number, tens and hundreds digits. First digit is tens.
     */
    public long version;
    /**
     * Profile/device class.    ' ' = 0x20202020    'scnr' = 0x73636e72    'mntr' = 0x6d6e7472    'prtr' = 0x70727472    'link' = 0x6c696e6b    'abst' = 0x61627374    'spac' = 0x73706163    'nmcl' = 0x6e6d636c
     */
    public int deviceClass;
    /**
     * Color space of data.    ' ' = 0x20202020    'Lab ' = 0x4c616220    'Luv ' = 0x4c757620    'YCbr' = 0x59436272    'Yxy ' = 0x59787920    'RGB ' = 0x52474220    'GRAY' = 0x47524159    'HSV ' = 0x48535620    'HLS ' = 0x484c5320    'CMYK' = 0x434d594b    'CMY ' = 0x434d5920    '2CLR' = 0x32434c52    '3CLR' = 0x33434c52    '4CLR' = 0x34434c52    '5CLR' = 0x35434c52    '6CLR' = 0x36434c52    '7CLR' = 0x37434c52    '8CLR' = 0x38434c52    '9CLR' = 0x39434c52    'ACLR' = 0x41434c52    'BCLR' = 0x42434c52    'CCLR' = 0x43434c52    'DCLR' = 0x44434c52    'ECLR' = 0x45434c52    'FCLR' = 0x46434c52
     */
    public int colorSpace;
    /**
     * PCS color space of data.
     */
    public int pcs;
    /**
     * Date/time profile was created.
     */
    public SubjectBlock date = new SubjectBlock();
    /**
     * Magic value.    'acsp' = 0x61637370
     */
    public long magic;
    /**
     * Primary platform for profile.    ' ' = 0x20202020    'APPL' (Apple computer) = 0x4150504c    'MSFT' = 0x4d534654    'KCMS' (Kodak) = 0x4b434d53    'SGI ' = 0x53474920    'SUNW' (Sun Microsystems) = 0x53554e57    'TGNT' = 0x54474e54
     */
    public long platform;
    /**
     * Profile flags.    bit 0 - embedded profile, 0 - no 1 - yes    bit 1 - profile usage, 0 - independent 1 - cannot be used independently
     */
    public long flags;
    /**
     * Device manufacturer of device.
     */
    public long manufacturer;
    /**
     * Device model of device.
     */
    public long model;
    /**
     * Device attributes.    bit 0 - media transparency, 0 - reflective 1 - transparency    bit 1 - glossiness, 0 - glossy 1 - matte
     */
    public long attributes;
    /**
     * Rendering intent.
     */
    public int renderingIntent;
    /**
     * XYZ illuminant of D50.
     */
    public XyzValue illuminant = new XyzValue();
    /**
     * Creator of profile.    ' ' = 0x20202020
     */
    public long creator;
    /**
     * Profile ID checksum.
     */
    public byte[] profileId;
    /**
     * Special value 0.
     */
    public byte[] reserved;

    /**
     * Creates new instance of this class
     */
    public IccProfileHeader() {
    }

    /**
     * Returns string representation of this instance
     */
    @Override
    public String toString() {
        // Builds a one-line diagnostic dump. It dereferences profileId and reserved, so both must
        // be non-null, and reserved must hold at least one byte.
        TextBuilder builder = new TextBuilder();
        builder.appendFormat("[Size={0};", Long.valueOf(this.size));
        builder.appendFormat(" CmmId={0};", Long.valueOf(this.cmmId));
        // The four version bytes are printed as dotted hex fields, highest index first. Magic
        // below uses the same order.
        byte[] bytes = BitConverter2.getBytes(this.version);
        builder.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", Byte.valueOf(bytes[3]), Byte.valueOf(
                bytes[2]),
                Byte.valueOf(bytes[1]), Byte.valueOf(bytes[0]));
        builder.appendFormat(" DeviceClass={0};", IccUtils.getDeviceClassName(this.deviceClass));
        builder.appendFormat(" ColorSpace={0};", EnumBase.getName(DefaultBlock.class, this.colorSpace));
        builder.appendFormat(" Pcs={0};", EnumBase.getName(DefaultBlock.class, this.pcs));
        builder.appendFormat(" Date={0};", this.date.toText());
        bytes = BitConverter2.getBytes(this.magic);
        // Masking with 0xff turns each signed byte into 0..255 before the char cast. Without it, a
        // byte such as 0x80 would sign-extend to char 0xFF80.
        builder.appendFormat(" Magic={0}{1}{2}{3};", Character.valueOf((char) (bytes[3] & 0xff)), Character.valueOf(
                (char) (bytes[2] & 0xff)),
                Character.valueOf((char) (bytes[1] & 0xff)), Character.valueOf((char) (bytes[0] & 0xff)));
        builder.appendFormat(" Platform={0};", EnumBase.getName(PlatformType.class, this.platform));
        builder.appendFormat(" Flags={0};", EnumBase.getName(DecoyBlock.class, this.flags));
        builder.appendFormat(" Manufacturer={0};", Long.valueOf(this.manufacturer));
        builder.appendFormat(" Model={0};", Long.valueOf(this.model));
        builder.appendFormat(" Attributes={0};", Long.valueOf(this.attributes));
        builder.appendFormat(" RenderingIntent={0};", EnumBase.getName(PathRecord.class,
                this.renderingIntent));
        builder.appendFormat(" Illuminant={0};", this.illuminant.toText());
        builder.appendFormat(" Creator={0};", Long.valueOf(this.creator));
        // Profile ID bytes are concatenated in hex with no separator between them.
        TextBuilder textBuilder = new TextBuilder();
        for (byte b : this.profileId) {
            textBuilder.appendFormat("{0:x}", Byte.valueOf(b));
        }
        builder.appendFormat(" ProfileID={0};", textBuilder);
        // Only the first reserved byte is shown.
        builder.appendFormat(" Reserved={0}]", Byte.valueOf(this.reserved[0]));
        return builder.toString();
    }

    /**
     * Copies the values of this instance into the given object
     */
    public void copyTo(IccProfileHeader destObject) {
        // Scalars are copied by value, and date and illuminant go through their own copyTo. So
        // destObject must already hold non-null date and illuminant, which the field initializers
        // provide.
        destObject.size = this.size;
        destObject.cmmId = this.cmmId;
        destObject.version = this.version;
        destObject.deviceClass = this.deviceClass;
        destObject.colorSpace = this.colorSpace;
        destObject.pcs = this.pcs;
        this.date.copyTo(destObject.date);
        destObject.magic = this.magic;
        destObject.platform = this.platform;
        destObject.flags = this.flags;
        destObject.manufacturer = this.manufacturer;
        destObject.model = this.model;
        destObject.attributes = this.attributes;
        destObject.renderingIntent = this.renderingIntent;
        this.illuminant.copyTo(destObject.illuminant);
        destObject.creator = this.creator;
        // The two arrays are assigned by reference. Source and destination then share profileId
        // and reserved, so a write into either array shows through the other.
        destObject.profileId = this.profileId;
        destObject.reserved = this.reserved;
    }

    /**
     * Creates copy of this instance
     */
    public IccProfileHeader copy() {
        IccProfileHeader result = new IccProfileHeader();
        this.copyTo(result);
        return result;
    }

    /**
     * Creates a copy of this object.
     */
    @Override
    public Object clone() {
        // clone and Clone both return copy(), so either path gives an instance that shares the two
        // byte arrays.
        return this.copy();
    }

    /**
     * Implements comparison of two instances
     */
    private boolean equalsHeader(IccProfileHeader anotherObject) {
        // Compares field by field. date, illuminant and the two arrays go through
        // ObjectHelper.areEqual rather than ==.
        return anotherObject.size == this.size && anotherObject.cmmId == this.cmmId && anotherObject.version == this.version && anotherObject.deviceClass == this.deviceClass && anotherObject.colorSpace == this.colorSpace && anotherObject.pcs == this.pcs
                && ObjectHelper.areEqual(anotherObject.date, this.date)
                && anotherObject.magic == this.magic && anotherObject.platform == this.platform && anotherObject.flags == this.flags && anotherObject.manufacturer == this.manufacturer
                && anotherObject.model == this.model && anotherObject.attributes == this.attributes && anotherObject.renderingIntent == this.renderingIntent
                && ObjectHelper.areEqual(anotherObject.illuminant, this.illuminant)
                && anotherObject.creator == this.creator && ObjectHelper.areEqual(anotherObject.profileId, this.profileId)
                && ObjectHelper.areEqual(anotherObject.reserved, this.reserved);
    }

    /**
     * Implements comparison of two instances
     */
    @Override
    public boolean equals(Object anotherObject) {
        assert anotherObject != null;
        if (ObjectHelper.referenceEquals(null, anotherObject)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, anotherObject)) {
            return true;
        }
        // Only IccProfileHeader instances, subclasses included, can compare equal.
        if (!(anotherObject instanceof IccProfileHeader)) {
            return false;
        }

        return this.equalsHeader((IccProfileHeader) ((anotherObject instanceof IccProfileHeader) ? anotherObject : null));
    }

    /**
     * Implements comparison of two instances
     */
    public static boolean areEqual(IccProfileHeader a, IccProfileHeader b) {
        // a must be non-null, because the call dispatches to a.equals(b).
        return a.equals(b);
    }

    /**
     * Creates a copy of this object.
     * @return The copy of the current object.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Copies this object into the given one.
     * @param copy The copy object.
     */
    @Override
    public void CloneTo(Object copy) {
        // copy must be an IccProfileHeader, or the cast throws ClassCastException.
        this.copyTo((IccProfileHeader) copy);
    }
}
