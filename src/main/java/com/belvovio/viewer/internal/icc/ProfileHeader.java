/*
 * Holds the fields of an ICC profile header as public values that IccProfileReader fills in, and
 * adds a readable dump, copying and equality. copy, clone, Clone and CloneTo all go through
 * copyTo, which copies every field into an existing header. equals checks null, identity and type
 * before equalsHeader compares every field. The dump reads every field, including the byte arrays,
 * so it needs a header that has been fully read.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class ProfileHeader extends DeepCloneable {
    
    public long size;
    
    public long cmmType;
    
    public long version;
    
    public int deviceClass;
    
    public int colorSpace;
    
    public int pcs;
    
    public DateTimeValue creationDate = new DateTimeValue();
    
    public long magic;
    
    public long platform;
    
    public long flags;
    
    public long manufacturer;

    public long model;

    public long attributes;

    public int renderingIntent;

    /**
     * Components hold values already divided by 65536 when the header was read.
     */
    public CieXyz illuminant = new CieXyz();

    public long creator;

    public byte[] profileId;

    public byte[] reserved;
    
    @Override
    public String toString() {
        // Needs profileId and reserved to be set, as IccProfileReader sets them; on a new header
        // the loop over profileId would throw NullPointerException.
        TextBuilder value = new TextBuilder();
        
        value.appendFormat("[Size={0};", this.size);
        value.appendFormat(" CmmId={0};", this.cmmType);
        
        byte[] versionBytes = ByteConverter2.getBytesUInt32(this.version);
        // The version bytes are printed from index 3 down to 0 in hexadecimal, and the magic below
        // uses the same order, as characters.
        value.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", versionBytes[3], versionBytes[2], versionBytes[1], versionBytes[0]);
        
        value.appendFormat(" DeviceClass={0};", IccUtils.describeProfileClass(deviceClass));
        value.appendFormat(" ColorSpace={0};", this.colorSpace);
        value.appendFormat(" Pcs={0};", this.pcs);
        value.appendFormat(" Date={0};", this.creationDate);
        
        byte[] magicBytes = ByteConverter2.getBytesUInt32(this.magic);
        value.appendFormat(" Magic={0}{1}{2}{3};", (char) magicBytes[3], (char) magicBytes[2], (char) magicBytes[1], (char) magicBytes[0]);
        value.appendFormat(" Platform={0};", this.platform);
        value.appendFormat(" Flags={0};", this.flags);
        value.appendFormat(" Manufacturer={0};", this.manufacturer);
        value.appendFormat(" Model={0};", this.model);
        value.appendFormat(" Attributes={0};", this.attributes);
        value.appendFormat(" RenderingIntent={0};", this.renderingIntent);
        value.appendFormat(" Illuminant={0};", this.illuminant);
        value.appendFormat(" Creator={0};", this.creator);
        
        TextBuilder idString = new TextBuilder();
        for(byte b : this.profileId) {
            // Bytes are appended one after another in hexadecimal, with no separator.
            idString.appendFormat("{0:x}", b);
        }
        value.appendFormat(" ProfileID={0};", idString);
        
        // Only the first reserved byte is shown.
        value.appendFormat(" Reserved={0}]", reserved[0]);
        
        return value.toString();
    }
    
    public void copyTo(ProfileHeader ret) {
        ret.size = this.size;
        ret.cmmType = this.cmmType;
        ret.version = this.version;
        ret.deviceClass = this.deviceClass;
        ret.colorSpace = this.colorSpace;
        ret.pcs = this.pcs;
        // Date and illuminant are copied into ret's existing objects, while profileId and reserved
        // are assigned directly, so both headers then share those two arrays.
        this.creationDate.copyInto(ret.creationDate);
        ret.magic = this.magic;
        ret.platform = this.platform;
        ret.flags = this.flags;
        ret.manufacturer = this.manufacturer;
        ret.model = this.model;
        ret.attributes = this.attributes;
        ret.renderingIntent = this.renderingIntent;
        illuminant.copyInto(ret.illuminant);
        ret.creator = this.creator;
        ret.profileId = this.profileId;
        ret.reserved = this.reserved;
    }

    public ProfileHeader copy() {
        ProfileHeader ret = new ProfileHeader();
        copyTo(ret);
        return ret;
    }

    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean equalsHeader(ProfileHeader value) {
        // The date, illuminant and both arrays are compared through TypeNames.areEqual, and every
        // other field with ==.
        return 
            value.size == this.size &&
            value.cmmType == this.cmmType &&
            value.version == this.version &&
            value.deviceClass == this.deviceClass &&
            value.colorSpace == this.colorSpace &&
            value.pcs == this.pcs &&
            TypeNames.areEqual(value.creationDate, this.creationDate) &&
            value.magic == this.magic &&
            value.platform == this.platform &&
            value.flags == this.flags &&
            value.manufacturer == this.manufacturer &&
            value.model == this.model &&
            value.attributes == this.attributes &&
            value.renderingIntent == this.renderingIntent &&
            TypeNames.areEqual(value.illuminant, this.illuminant) &&
            value.creator == this.creator &&
            TypeNames.areEqual(value.profileId, this.profileId) &&
            TypeNames.areEqual(value.reserved, this.reserved);
    }
    
    @Override
    public boolean equals(Object obj) {
        // A null argument, or an argument of another type, gives false before any field is
        // compared.
        if (TypeNames.referenceEquals(null, obj))
            return false;

       if (TypeNames.referenceEquals(this, obj))
           return true;

       if (!(obj instanceof ProfileHeader))
           return false;

       return equalsHeader((ProfileHeader)obj);
    }

    public static boolean equal(ProfileHeader a, ProfileHeader b) {
        // a must not be null because equals is called on it; b may be null.
        return a.equals(b);
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(Object cloned) {
        // Throws ClassCastException unless cloned is a ProfileHeader.
        this.copyTo((ProfileHeader) cloned);
    }  
}
