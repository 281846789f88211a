/*
 * Holds the fields of an ICC profile header as public values and supports text rendering, copying
 * and value equality over them. toString formats each field, using enum formatters for the coded
 * fields and printing the version and magic words byte by byte. copy and both clone methods build
 * a fresh instance and fill it through copyTo, and equals defers to fieldsEqual once null,
 * identity and type are ruled out. copyTo copies scalars by value, copies date and illuminant
 * through their own copyTo into the destination's existing objects, and assigns the two byte
 * arrays by reference, so a copy and its source share them.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.colortransform.DeviceClassFormatter;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.encoding6.MutableString;

/**
 * ICC profile
 */
public class IccProfile extends AbstractValueProvider
{
  public IccProfile()
  {
  }

  public long fileSize;
  public long cmmId;
  public long version;
  public long deviceClass;
  public long colorSpace;
  public long pcs;
  /**
   * Initialised here because copyTo passes the destination's date object to date.copyTo instead of
   * assigning a new one; the same holds for illuminant.
   */
  public DateTime date = new DateTime();
  public long magic;
  public long platform;
  /**
   Gets flags of ICC file.
  */
  public long flags;
  public long manufacturer;
  public long model;
  public long attributes;
  public int renderingIntent;
  public CieXyz illuminant = new CieXyz();
  public long creator;
  /**
   * Left null by the constructor. toString reads profileId.length and reserved[0], so both arrays
   * must be set before it is called, and reserved must hold at least one element.
   */
  public byte[] profileId;
  public byte[] reserved;

  @Override
  public String toString()
  {
    MutableString tmp = new MutableString();
    
    tmp.appendFormat("[Size={0};", fileSize);
    tmp.appendFormat(" CmmId={0};", cmmId);

    byte[] ver = BinaryConverter.getBytesUInt32(version);
    // The four bytes are printed from index 3 down to index 0, each as hex and separated by dots.
    tmp.appendFormat(" Version={0:x}.{1:x}.{2:x}.{3:x};",ver[3], ver[2], ver[1], ver[0]);

    tmp.appendFormat(" DeviceClass={0};", DeviceClassFormatter.format(deviceClass));
    tmp.appendFormat(" ColorSpace={0};", EnumConverter.formatValue(ColorSpaceType.class, colorSpace));
    tmp.appendFormat(" Pcs={0};", EnumConverter.formatValue(ColorSpaceType.class, pcs));
    tmp.appendFormat(" Date={0};", date.copy());
    byte[] mag = BinaryConverter.getBytesUInt32(magic);
    // Each byte is masked with 0xff before the char cast, so a byte of -1 becomes char 255 rather
    // than a sign-extended value.
    tmp.appendFormat(" Magic={0}{1}{2}{3};",(char)(mag[3]&0xff),(char)(mag[2]&0xff),(char)(mag[1]&0xff),(char)(mag[0]&0xff));
    tmp.appendFormat(" Platform={0};", EnumConverter.formatValue(PlatformSignature.class, platform));
    tmp.appendFormat(" Flags={0};", EnumConverter.formatValue(ProfileFlags.class, flags));
    tmp.appendFormat(" Manufacturer={0};",manufacturer);
    tmp.appendFormat(" Model={0};",model);
    tmp.appendFormat(" Attributes={0};", EnumConverter.formatValue(MediaAttributes.class, attributes));
    tmp.appendFormat(" RenderingIntent={0};", EnumConverter.formatValue(RenderingIntent.class, renderingIntent));
    tmp.appendFormat(" Illuminant={0};", illuminant.copy());
    tmp.appendFormat(" Creator={0};", creator);

    MutableString tmp_id = new MutableString();
    // Builds the profile id as one string of per-byte hex values with no separators, then embeds
    // it as a single field.
    for (int i = 0; i < profileId.length; i++)
      tmp_id.appendFormat("{0:x}", profileId[i]);
    tmp.appendFormat(" ProfileID={0};", tmp_id);

    // Only the first reserved byte is shown.
    tmp.appendFormat(" Reserved={0}]",reserved[0]);

    return tmp.toString();
  }

  /// <summary>
  /// Copy object to another instance
  /// </summary>
  /// <param name="dest">destination object</param>
  public void copyTo(IccProfile dest)
  {
    if (dest == null)
      dest = new IccProfile();

    dest.fileSize = fileSize;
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
    illuminant.copyTo(dest.illuminant);
    dest.creator = creator;
    // The array references are assigned, not cloned, so a change to the bytes through either
    // profile shows in both.
    dest.profileId = profileId;
    dest.reserved = reserved;
  }

  public IccProfile copy()
  {
    IccProfile tmp = new IccProfile();
    copyTo(tmp);
    return tmp;
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  /**
   * Scalar fields are compared with ==, while date, illuminant and the two arrays go through
   * ObjectUtils.equalsValue.
   */
  private boolean fieldsEqual(IccProfile other)
  {
    return other.fileSize == fileSize &&
      other.cmmId == cmmId &&
      other.version == version &&
      other.deviceClass == deviceClass &&
      other.colorSpace == colorSpace &&
      other.pcs == pcs &&
      ObjectUtils.equalsValue(other.date, date) &&
      other.magic == magic &&
      other.platform == platform &&
      other.flags == flags &&
      other.manufacturer == manufacturer &&
      other.model == model &&
      other.attributes == attributes &&
      other.renderingIntent == renderingIntent &&
      ObjectUtils.equalsValue(other.illuminant, illuminant) &&
      other.creator == creator &&
      ObjectUtils.equalsValue(other.profileId, profileId) &&
      ObjectUtils.equalsValue(other.reserved, reserved);
  }

  @Override
  public boolean equals(Object obj)
  {
    if (ObjectUtils.referenceEquals(null, obj))
      return false;

    if (ObjectUtils.referenceEquals(this, obj))
      return true;

    if (!(obj instanceof IccProfile))
      return false;

    return fieldsEqual((IccProfile)obj);
  }

  /**
   * Gives the same result as clone: a new instance filled by copyTo.
   */
  @Override
  public Object Clone()
  {
    return copy();
  }
}
