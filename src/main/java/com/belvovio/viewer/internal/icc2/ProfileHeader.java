/*
 * Holds a profile header's parsed values as public fields, with a readable dump, copying and value
 * equality. copyTo writes every field into a target header. creationDate and illuminant are copied
 * into the target's own instances, while the profileId and reserved arrays are assigned by
 * reference. equals delegates to sameAs, which compares every field.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Color profile header
 */

public class ProfileHeader extends AbstractValueProvider
{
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
  public Xyz illuminant = new Xyz();
  public long creator;
  public byte[] profileId;
  public byte[] reserved;

  @Override
  public String toString()
  {
    MutableString sb = new MutableString();
    sb.appendFormat("[Size={0};", TypeUtil.longToString(size));
    sb.appendFormat(" CmmId={0};", TypeUtil.longToString(cmmId));
    byte[] buff = BinaryConverter.getBytesUInt32(version);
    // The four bytes from getBytesUInt32 are printed as hex from index 3 down to index 0.
    sb.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};", TypeUtil.byteToHex(buff[3]), TypeUtil.byteToHex(buff[2]), TypeUtil.byteToHex(buff[1]), TypeUtil.byteToHex(buff[0]));
    sb.appendFormat(" DeviceClass={0};", IccUtils.profileClassName(deviceClass));
    sb.appendFormat(" ColorSpace={0};", TypeUtil.signatureToString(colorSpace));
    sb.appendFormat(" Pcs={0};", TypeUtil.signatureToString(pcs));
    sb.appendFormat(" Date={0};", TypeUtil.valueToString(creationDate));
    buff = BinaryConverter.getBytesUInt32(magic);
    // Same byte order as the version, but each byte is shown as a character.
    sb.appendFormat(" Magic={0}{1}{2}{3};", TypeUtil.charToString((char) buff[3]), TypeUtil.charToString((char) buff[2]), TypeUtil.charToString((char) buff[1]), TypeUtil.charToString((char) buff[0]));
    sb.appendFormat(" Platform={0};", TypeUtil.longToString(platform));
    sb.appendFormat(" Flags={0};", TypeUtil.longToString(flags));
    sb.appendFormat(" Manufacturer={0};", TypeUtil.longToString(manufacturer));
    sb.appendFormat(" Model={0};", TypeUtil.longToString(model));
    sb.appendFormat(" Attributes={0};", TypeUtil.longToString(attributes));
    sb.appendFormat(" RenderingIntent={0};", TypeUtil.signatureToString(renderingIntent));
    sb.appendFormat(" Illuminant={0};", TypeUtil.valueToString(illuminant));
    sb.appendFormat(" Creator={0};", TypeUtil.longToString(creator));
    MutableString pid = new MutableString();
    // toString requires profileId and reserved to be non-null, and reserved to be non-empty; only
    // reserved[0] is printed.
    for (byte b : profileId)
      pid.appendFormat("{0:x}", TypeUtil.byteToHex(b));
    sb.appendFormat(" ProfileID={0};", pid);
    sb.appendFormat(" Reserved={0}]", TypeUtil.byteToHex(reserved[0]));
    return sb.toString();
  }

  /**
   * After this call both headers share the same profileId and reserved arrays, while their nested
   * date and illuminant objects stay separate.
   */
  public void copyTo(ProfileHeader obj)
  {
    ProfileHeader res = obj == null ? new ProfileHeader() : obj;
    res.size = size;
    res.cmmId = cmmId;
    res.version = version;
    res.deviceClass = deviceClass;
    res.colorSpace = colorSpace;
    res.pcs = pcs;
    creationDate.copyTo(res.creationDate);
    res.magic = magic;
    res.platform = platform;
    res.flags = flags;
    res.manufacturer = manufacturer;
    res.model = model;
    res.attributes = attributes;
    res.renderingIntent = renderingIntent;
    illuminant.copyTo(res.illuminant);
    res.creator = creator;
    res.profileId = profileId;
    res.reserved = reserved;
  }

  public ProfileHeader copy()
  {
    ProfileHeader res = new ProfileHeader();
    copyTo(res);
    return res;
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  /**
   * Nested objects and arrays are compared with ObjectUtils.equalsValue and all other fields with
   * ==.
   */
  private boolean sameAs(ProfileHeader obj)
  {
    return obj.size == size && obj.cmmId == cmmId && obj.version == version && obj.deviceClass == deviceClass
        && obj.colorSpace == colorSpace && obj.pcs == pcs && ObjectUtils.equalsValue(obj.creationDate, creationDate)
        && obj.magic == magic && obj.platform == platform && obj.flags == flags && obj.manufacturer == manufacturer && obj.model == model
        && obj.attributes == attributes && obj.renderingIntent == renderingIntent && ObjectUtils.equalsValue(obj.illuminant, illuminant)
        && obj.creator == creator && ObjectUtils.equalsValue(obj.profileId, profileId) && ObjectUtils.equalsValue(obj.reserved, reserved);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (ObjectUtils.referenceEquals(null, obj))
      return false;
    if (ObjectUtils.referenceEquals(this, obj))
      return true;

    if (!(obj instanceof ProfileHeader))
      return false;

    return sameAs((ProfileHeader) obj);
  }

  /**
   * Both clone spellings return a fresh header filled by copy.
   */
  @Override
  public Object Clone()
  {
    return copy();
  }
}
