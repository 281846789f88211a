/*
 * Holds the fields of a profile's 128-byte header, which IccProfile.readProfile assigns directly
 * through package access, and offers getters, a text dump, copying, equality and cloning. date and
 * illuminant are final objects that copyTo fills in place, while the two byte arrays are copied by
 * reference.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

public class ProfileHeader extends DeepCloneable
{
	/*
	 * Size of the profile, in bytes
	 */
	long size;

	/*
	 * Preferred CMM type
	 */
	long cmmId;

	/*
	 * Version
	 */
	long version;

	/*
	 * Type of profile
	 */
	long deviceClass;

	/*
	 * Color space of data
	 */
	long colorSpace;

	/*
	 * Profile connection space
	 */
	long pcs;

	/*
	 * Date profile was created
	 */
	final DateTime date;

	/*
	 * Magic number ('acsp')
	 */
	long magic;

	/*
	 * Primary Platform
	 */
	long platform;

	/*
	 * Various bit settings
	 */
	long flags;

	/*
	 * Device manufacturer of device
	 */
	long manufacturer;

	/*
	 * Device model of device
	 */
	long model;

	/*
	 * Device attributes
	 */
	long attributes;

	/*
	 * Rendering intent
	 */
	int renderingIntent;

	/*
	 * The normalized XYZ values of the illuminant of the PCS
	 */
	final XyzColor illuminant;

	/*
	 * Profile creator signature
	 */
	long creator;

	/*
	 * Profile ID (16 bytes)
	 */
	byte[] profileId;

	/*
	 * Reserved
	 */
	byte[] reserved;

	/**
	 * date and illuminant are created here because they are final, and readProfile writes into
	 * their fields instead of replacing them.
	 */
	public ProfileHeader()
	{
		this.date = new DateTime();
		this.illuminant = new XyzColor();
	}

	public long getVersion()
	{
		return version;
	}

	public long getDeviceClass()
	{
		return deviceClass;
	}

	public long getColorSpace()
	{
		return colorSpace;
	}

	public long getPcs()
	{
		return pcs;
	}

	public int getRenderingIntent()
	{
		return renderingIntent;
	}

	public XyzColor getIlluminant()
	{
		return illuminant;
	}

	/**
	 * profileId and reserved must be set, and reserved must have at least one element, because the
	 * dump iterates over one and indexes the other. A freshly constructed header leaves both null.
	 */
	public String toString()
	{
		TextBuilder sb = new TextBuilder();
		sb.appendFormat("[Size={0};", size);
		sb.appendFormat(" CmmId={0};", cmmId);
		byte[] bytes = ByteConverter2.getBytesUInt32(version);
		sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", bytes[3], bytes[2], bytes[1], bytes[0]);
		sb.appendFormat(" DeviceClass={0};", IccMath.profileClassName(deviceClass));
		sb.appendFormat(" ColorSpace={0};", colorSpace);
		sb.appendFormat(" Pcs={0};", pcs);
		sb.appendFormat(" Date={0};", date);
		bytes = ByteConverter2.getBytesUInt32(magic);
		sb.appendFormat(" Magic={0}{1}{2}{3};", (char)bytes[3], (char)bytes[2], (char)bytes[1], (char)bytes[0]);
		sb.appendFormat(" Platform={0};", platform);
		sb.appendFormat(" Flags={0};", flags);
		sb.appendFormat(" Manufacturer={0};", manufacturer);
		sb.appendFormat(" Model={0};", model);
		sb.appendFormat(" Attributes={0};", attributes);
		sb.appendFormat(" RenderingIntent={0};", renderingIntent);
		sb.appendFormat(" Illuminant={0};", illuminant);
		sb.appendFormat(" Creator={0};", creator);
		TextBuilder id = new TextBuilder();
		for (byte b: profileId)
			id.appendFormat("{0:x}", b);
		sb.appendFormat(" ProfileID={0};", id);
		sb.appendFormat(" Reserved={0}]", reserved[0]);
		return sb.toString();
	}

	public void copyTo(ProfileHeader target)
	{
		target.size = this.size;
		target.cmmId = this.cmmId;
		target.version = this.version;
		target.deviceClass = this.deviceClass;
		target.colorSpace = this.colorSpace;
		target.pcs = this.pcs;
		// date and illuminant are final, so their values are copied into the target's own objects
		// instead of being reassigned.
		this.date.copyTo(target.date);
		target.magic = this.magic;
		target.platform=this.platform;
		target.flags = this.flags;
		target.manufacturer = this.manufacturer;
		target.model = this.model;
		target.attributes = this.attributes;
		target.renderingIntent = this.renderingIntent;
		this.illuminant.copyFields(target.illuminant);
		target.creator = this.creator;
		// The arrays are shared, so a later write into one header's profileId or reserved shows in
		// the other. duplicate therefore returns a header that shares them too.
		target.profileId = this.profileId;
		target.reserved = this.reserved;
	}

	public ProfileHeader duplicate()
	{
		ProfileHeader result = new ProfileHeader();
		copyTo(result);
		return result;
	}

	private boolean isEqualTo(ProfileHeader other)
	{
		return other.size == this.size &&
			other.cmmId == this.cmmId &&
			other.version == this.version &&
			other.deviceClass == this.deviceClass &&
			other.colorSpace == this.colorSpace &&
			other.pcs == this.pcs &&
			TypeNames.areEqual(other.date, this.date) &&
			other.magic == this.magic &&
			other.platform == this.platform &&
			other.flags == this.flags &&
			other.manufacturer == this.manufacturer &&
			other.model == this.model &&
			other.attributes == this.attributes &&
			other.renderingIntent == this.renderingIntent &&
			TypeNames.areEqual(other.illuminant, this.illuminant) &&
			other.creator == this.creator &&
			TypeNames.areEqual(other.profileId,this.profileId) &&
			TypeNames.areEqual(other.reserved,this.reserved);
	}

	public boolean equals(Object obj)
	{
		return (obj == this ? true : (!(obj instanceof ProfileHeader) ? false : isEqualTo((ProfileHeader)obj)));
	}

	public int hashCode()
	{
		// Combines the numeric fields and the hashes of date and illuminant with bitwise OR, then
		// truncates the result to int. The byte arrays take no part.
		return (int)(this.attributes |
			this.cmmId |
			this.colorSpace |
			this.creator |
			this.date.hashCode() |
			this.deviceClass |
			this.flags |
			this.illuminant.hashCode() |
			this.magic |
			this.manufacturer |
			this.model |
			this.pcs |
			this.platform |
			this.renderingIntent |
			this.size |
			this.version);
	}

	/**
	 * a must not be null, since equals is called on it.
	 */
	public static boolean areEqual(ProfileHeader a, ProfileHeader b)
	{
		return a.equals(b);
	}

	public Object Clone()
	{
		return duplicate();
	}

	/**
	 * target must be a ProfileHeader, or the cast throws.
	 */
	public void CloneTo(Object target)
	{
		copyTo((ProfileHeader)target);
	}
}
