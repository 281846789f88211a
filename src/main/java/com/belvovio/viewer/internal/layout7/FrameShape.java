/*
 * Configures a ShadowEffect in one of two ways. From a placement state, it builds an offset shadow
 * with an identity matrix and a centered origin. From a ShapeNode5 template, it converts
 * fixed-point fields to fractions and EMU lengths to points.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.ShadowEffect;

class FrameShape extends ShadowEffect
{
  FrameShape(PlacementState placementState, ResourceTable resourceTable)
  {
    setType(0);
    setColor(placementState.getTransform().resolve(resourceTable, null));
    // The offset points opposite the placement angle. With scale 4 and 0 radians, mx is -4 and my
    // is 0.
    double mx = -placementState.getScale() * Math.cos(placementState.getOffset().getRadians());
    double my = -placementState.getScale() * Math.sin(placementState.getOffset().getRadians());
    getOffsetX().setValue(mx);
    getOffsetY().setValue(my);
    setM11(1.0);
    setM12(0.0);
    setM21(0.0);
    setM22(1.0);
    setOriginX(0.5);
    setOriginY(0.5);
    setPerspectiveY(0.0);
    setPerspectiveX(0.0);
  }

  public FrameShape(ShapeNode5 template)
  {
    // fixed-point fractions are scaled by 65536, lengths are in EMUs (12700 per point)
    int alpha = (int)(255.0 * (template.getTopInset() / 65536.0));
    setType(normalizeMode(template.getAnchorType2()));
    setColor(new DrColor2(alpha, template.getFillTint()));
    getOffsetX().setValue(template.getRotationAngle() / 12700.0);
    getOffsetY().setValue(template.getFlipX() / 12700.0);
    setM11(template.getZOrder() / 65536.0);
    setM12(template.getEndOffset() / 65536.0);
    setM21(template.getLeftMargin() / 65536.0);
    setM22(template.getStartOffset() / 65536.0);
    setOriginX(template.getBottomMargin() / 65536.0);
    setOriginY(template.getRightMargin() / 65536.0);
    setPerspectiveX(template.getColumnCount() / 12700.0);
    setPerspectiveY(template.getColumnSpacing() / 12700.0);
    // Type 1 swaps the fill tint for the line tint, and swaps the first offset pair for two other
    // template fields.
    if (getType() == 1)
    {
      setColor(new DrColor2(alpha, template.getLineTint()));
      getOffsetX().setValue(template.getFlipY() / 12700.0);
      getOffsetY().setValue(template.getAdjustmentCount() / 12700.0);
    }
  }

  /**
   * Modes 0 to 5 pass through unchanged; any other value falls back to 0.
   */
  private static int normalizeMode(int mode)
  {
    switch (mode)
    {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      case 4:
        return 4;
      case 5:
        return 5;
    }
    return 0;
  }
}
