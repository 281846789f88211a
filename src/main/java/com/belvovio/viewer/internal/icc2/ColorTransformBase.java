/*
 * Builds and runs a transform between a profile's device color space and its PCS. create picks a
 * lookup tag for the direction and intent, or falls back to a tagless RGB or gray model. It has
 * TransformFactory build the subclass, then init stores the profile, direction and intent on it.
 * prepare must run next to set the per-channel scale and offset. Subclasses call applyForward or
 * applyReverse from apply, and these adjust values only if prepare enabled it and the direction
 * matches.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Base class for a color profile transform
 */
abstract class ColorTransformBase
{
  private IccProfile profile;
  private boolean toPcs;
  private int intent;
  private boolean applied = false;
  private float[] scale = new float[3];
  private float[] offset = new float[3];

  /**
   * Intent 3 searches with intent 1 while init still records 3, so prepare later sees the original
   * intent. The tag signature is the base plus searchIntent, so intent 2 looks up the base plus 2.
   * If that tag is absent, the intent-0 tag is tried.
   */
  public static ColorTransformBase create(IccProfile srcProfile, boolean toPcs, int intent)
  {
    ColorTransformBase res = null;
    TagBase tag = null;
    int searchIntent = intent;
    if (searchIntent == 3)
      searchIntent = 1;
    if (toPcs)
    {
      // 'A2B0' + intent
      tag = srcProfile.getTag(TypeUtil.toInt(TypeUtil.toLong(1093812784L, 10) + TypeUtil.toLong((long) searchIntent, 10), 10));
      if (tag == null)
        tag = srcProfile.getTag(1093812784);
      // The first group of color spaces maps to factory kind 1 and the two four-component spaces
      // to kind 2. Any other space throws, with its signature in the message.
      if (tag != null)
        switch (srcProfile.getHeader().colorSpace)
        {
          case 860048466: // '3CLR'
          case 1129142560: // 'CMY '
          case 1212961568: // 'HLS '
          case 1213421088: // 'HSV '
          case 1281450528: // 'Lab '
          case 1282766368: // 'Luv '
          case 1380401696: // 'RGB '
          case 1482250784: // 'XYZ '
          case 1497588338: // 'YCbr'
          case 1501067552: // 'Yxy '
            res = TransformFactory.create(1, tag);
            break;

          case 876825682: // '4CLR'
          case 1129142603: // 'CMYK'
            res = TransformFactory.create(2, tag);
            break;

          default:
            throw new FontFormatException2(
                StringUtil.format("Not supported ColorSpace: {0}", TypeUtil.signatureToString(srcProfile.getHeader().colorSpace)));
        }
    }
    else
    {
      // 'B2A0' + intent
      tag = srcProfile.getTag(TypeUtil.toInt(TypeUtil.toLong(1110589744L, 10) + TypeUtil.toLong((long) searchIntent, 10), 10));
      if (tag == null)
        tag = srcProfile.getTag(1110589744);
      // In this direction only the PCS is checked, and only Lab and XYZ are accepted.
      if (tag != null)
        switch (srcProfile.getHeader().pcs)
        {
          case 1281450528: // 'Lab '
          case 1482250784: // 'XYZ '
            res = TransformFactory.create(1, tag);
            break;

          default:
            throw new FontFormatException2(
                StringUtil.format("Wrong ColorSpace: {0}", TypeUtil.signatureToString(srcProfile.getHeader().pcs)));
        }
    }

    // With no lookup tag, gray and RGB profiles fall back to kinds 6 and 0, built without a tag.
    // Any other space throws TagTypeException.
    if (tag == null)
      switch (srcProfile.getHeader().colorSpace)
      {
        case 1196573017: // 'GRAY'
          res = TransformFactory.create(6, null);
          break;

        case 1380401696: // 'RGB '
          res = TransformFactory.create(0, null);
          break;

        default:
          throw new TagTypeException();
      }

    if (res == null)
      throw new ColorException();

    res.init(srcProfile, toPcs, intent);
    return res;
  }

  /**
   * Must run after create. Only intents 3 and 0 can set applied; all other intents leave
   * applyForward and applyReverse as no-ops.
   */
  public void prepare()
  {
    switch (intent)
    {
      // scales by the ratio of the media white point ('wtpt') to the header illuminant
      case 3:
	TagBase tag = profile.getTag(2004119668);
	if (tag == null || !TypeUtil.isInstance(tag, XyzTag.class))
	  throw new TagNotFoundException();
	XyzTag xtag = (XyzTag) tag;
	// If the white point equals the illuminant the scale would be 1, so nothing is enabled.
	// Example: a white point x of 0.95 over an illuminant x of 0.9642 gives a scale of about 0.985
	// toward the PCS, and about 1.015 away from it.
	if (Xyz.notEqual(xtag.getXyz(), profile.getHeader().illuminant))
	{
	  applied = true;
	  scale[0] = xtag.getXyz().x / profile.getHeader().illuminant.x;
	  scale[1] = xtag.getXyz().y / profile.getHeader().illuminant.y;
	  scale[2] = xtag.getXyz().z / profile.getHeader().illuminant.z;
	  if (!toPcs)
	  {
	    scale[0] = 1.0f / scale[0];
	    scale[1] = 1.0f / scale[1];
	    scale[2] = 1.0f / scale[2];
	  }
	  offset[0] = 0.0f;
	  offset[1] = 0.0f;
	  offset[2] = 0.0f;
	}
	break;
      // fixed scale and offset for profiles older than version 4
      case 0:
	// The version is compared as an unsigned value against 0x04000000, so only headers whose top
	// byte is below 4 get the fixed adjustment.
	if (TypeUtil.toLong(profile.getHeader().version, 10) < 0x0400_0000L)
	{
	  applied = true;
	  scale[0] = 0.9965153F;
	  scale[1] = 0.9965269F;
	  scale[2] = 0.9965208F;
	  offset[0] = 0.0016800256F;
	  offset[1] = 0.0017365766F;
	  offset[2] = 0.0014350219F;
	  // Inverting y = s*x + o gives x = y/s - o/s, which is why the offset is negated and
	  // multiplied by the already inverted scale.
	  if (!toPcs)
	  {
	    scale[0] = 1.0f / scale[0];
	    scale[1] = 1.0f / scale[1];
	    scale[2] = 1.0f / scale[2];
	    offset[0] = -offset[0] * scale[0];
	    offset[1] = -offset[1] * scale[1];
	    offset[2] = -offset[2] * scale[2];
	  }
	}
	break;
    }
  }

  public abstract void apply(float[] values);

  private void init(IccProfile profile, boolean toPcs, int intent)
  {
    this.profile = profile;
    this.toPcs = toPcs;
    this.intent = intent;
  }

  /**
   * Adjusts only when transforming away from the PCS. applyReverse covers the other direction, so
   * each direction adjusts at exactly one of the two call points.
   */
  protected void applyForward(float[] values)
  {
    if (applied && !toPcs)
      applyScaleOffset(values);
  }

  protected void applyReverse(float[] values)
  {
    if (applied && toPcs)
      applyScaleOffset(values);
  }

  /**
   * With a Lab PCS the values are converted to scaled XYZ (or decoded when isMonochrome is true),
   * scaled, clamped to non-negative, and converted back. The scale and offset therefore act on
   * XYZ-like values.
   */
  private void applyScaleOffset(float[] values)
  {
    boolean prof2 = false;
    // 'Lab ' PCS
    if (profile.getHeader().pcs == 1281450528)
      if (isMonochrome())
	ColorMath.decodeV4(values, prof2);
      else
	ColorMath.labToXyzScaled(values, prof2);

    values[0] = IccUtils.clampNonNegative(values[0] * scale[0] + offset[0]);
    values[1] = IccUtils.clampNonNegative(values[1] * scale[1] + offset[1]);
    values[2] = IccUtils.clampNonNegative(values[2] * scale[2] + offset[2]);

    if (profile.getHeader().pcs == 1281450528)
      if (isMonochrome())
	ColorMath.encodeV4(values, prof2);
      else
	ColorMath.xyzToLabScaled(values, prof2);
  }

  public boolean isMonochrome()
  {
    return false;
  }

  /**
   * Input and output swap with direction: toward the PCS the device space is the input.
   */
  public int getInputSpace()
  {
    return (toPcs ? profile.getHeader().colorSpace : profile.getHeader().pcs);
  }

  public int getOutputSpace()
  {
    return (toPcs ? profile.getHeader().pcs : profile.getHeader().colorSpace);
  }

  public Curve2 getCurve(int signature)
  {
    TagBase tag = profile.getTag(signature);
    if (tag == null || !TypeUtil.isInstance(tag, Curve2.class))
      throw new TagNotFoundException();
    return (Curve2) tag;
  }

  /**
   * Samples the curve's inverse at 2048 evenly spaced points, where index i maps to i/2047, so the
   * last entry uses exactly 1.0. getCurve throws TagNotFoundException if the tag is missing or is
   * not a curve.
   */
  public Curve2 getCurveTable(int signature)
  {
    Curve2 res = getCurve(signature);
    res.prepare();
    ToneCurve tb = new ToneCurve();
    tb.setCurveValues(new float[2048]);
    for (int i = 0; i < 2048; i++)
      tb.getCurveValues()[i] = res.inverse(i / 2047.0F);
    return tb;
  }

  public IccProfile getProfile()
  {
    return profile;
  }

  public boolean isToPcs()
  {
    return toPcs;
  }
}
