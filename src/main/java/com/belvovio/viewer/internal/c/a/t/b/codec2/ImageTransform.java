/*
 * Holds four edge fractions of a width or height and uses them to inset or expand rectangles, crop
 * decoded images and build cache keys. Positive fractions cut inward from an edge. Negative ones
 * push it outward in transformBounds, are clamped to zero in transformRect, and are the only part
 * inverseTransformBounds uses. computeKey mixes the transform in only when a fraction is positive.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.drawing.support.DoubleToIntConverter;
import com.belvovio.viewer.internal.drawing.support.RasterImage2;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.thirdparty.rendering.dotnet.system.imagedata.AdaptiveResampler;

public class ImageTransform {
  private double leftShear;
  private double rightShear;
  private double topShear;
  private double bottomShear;

  public FloatRectangle transformBounds(FloatRectangle rect) {
    // Example: x 10, width 100, leftShear 0.1 and rightShear 0.2 give left 20 and right 90.
    double left = rect.getX() + rect.getWidth() * this.leftShear;
    double right = rect.getX() + rect.getWidth() * (1.0D - this.rightShear);
    double top = rect.getY() + rect.getHeight() * this.topShear;
    double bottom = rect.getY() + rect.getHeight() * (1.0D - this.bottomShear);
    return FloatRectangle.fromLTRB(
        (float) left,
        (float) top,
        (float) right,
        (float) bottom
    );
  }

  public IntRectangle transformRect(IntRectangle rect) {
    // Negative fractions are clamped to zero, so no edge moves outward; the edges then go through
    // ByteEncoder.toInt.
    double left = rect.getX() + rect.getWidth() * MathHelper.max(0.0D, this.leftShear);
    double right = rect.getX() + rect.getWidth() * (1.0D - MathHelper.max(0.0D, this.rightShear));
    double top = rect.getY() + rect.getHeight() * MathHelper.max(0.0D, this.topShear);
    double bottom = rect.getY() + rect.getHeight() * (1.0D - MathHelper.max(0.0D, this.bottomShear));
    return IntRectangle.ofBounds(
        ByteEncoder.toInt(left),
        ByteEncoder.toInt(top),
        ByteEncoder.toInt(right),
        ByteEncoder.toInt(bottom)
    );
  }

  public FloatRectangle inverseTransformBounds(FloatRectangle rect) {
    // The scale divides by the width widened by both outward fractions. Example: leftShear and
    // rightShear of -0.25 give scaleX 1/1.5, so left is x + width/6 and right is x + 5*width/6,
    // the pre-expansion span inside the widened rectangle.
    double scaleX = 1.0D / (1.0D - MathHelper.min(0.0D, this.leftShear + this.rightShear));
    double scaleY = 1.0D / (1.0D - MathHelper.min(0.0D, this.topShear + this.bottomShear));
    double leftShear = -MathHelper.min(0.0D, this.leftShear);
    double rightShear = -MathHelper.min(0.0D, this.rightShear);
    double topShear = -MathHelper.min(0.0D, this.topShear);
    double bottomShear = -MathHelper.min(0.0D, this.bottomShear);
    double left = rect.getX() + rect.getWidth() * leftShear * scaleX;
    double right = rect.getX() + rect.getWidth() * (1.0D - rightShear * scaleX);
    double top = rect.getY() + rect.getHeight() * topShear * scaleY;
    double bottom = rect.getY() + rect.getHeight() * (1.0D - bottomShear * scaleY);
    return FloatRectangle.fromLTRB(
        (float) left,
        (float) top,
        (float) right,
        (float) bottom
    );
  }

  public RasterImage2 transformImage(byte[] data) {
    RasterImage2 src = new RasterImage2(data);

    RasterImage2 result;
    try {
      // Crops the decoded image to transformRect of its own bounds; the decoded source is disposed
      // even if cropping throws, and only the crop is returned.
      IntRectangle fullRect = new IntRectangle(0, 0, src.getWidth(), src.getHeight());
      IntRectangle outRect = this.transformRect(fullRect).copy().copy();
      RasterImage2 dst = src.cropRect(outRect);
      result = dst;
    } finally {
      if (src != null) {
        src.dispose();
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    return DoubleToIntConverter.toInt(this.leftShear) >> 1
        ^ DoubleToIntConverter.toInt(this.rightShear) << 3
        ^ DoubleToIntConverter.toInt(this.topShear) << 1
        ^ DoubleToIntConverter.toInt(this.bottomShear) >> 3;
  }

  public boolean isIdentity() {
    return this.leftShear == 0.0D
        && this.rightShear == 0.0D
        && this.topShear == 0.0D
        && this.bottomShear == 0.0D;
  }

  public boolean isSkewed() {
    // Only positive fractions count, so a transform with only negative ones is neither skewed nor
    // the identity.
    return this.leftShear > 0.0D
        || this.rightShear > 0.0D
        || this.topShear > 0.0D
        || this.bottomShear > 0.0D;
  }

  public static boolean isIdentityOrNull(ImageTransform t) {
    return t == null || t.isIdentity();
  }

  public static int computeKey(byte[] imageData, ImageTransform transform) {
    // XORs the hash of the value from AdaptiveResampler.fromBytes with the transform's hash only
    // when it is skewed, so a null, identity or purely expanding transform gives the same key as
    // no transform.
    return AdaptiveResampler
        .fromBytes(imageData)
        .copyValue()
        .hashCode()
        ^ (transform != null && transform.isSkewed() ? transform.hashCode() : 0);
  }

  public static int computeKeyWithOptions(
      byte[] imageData,
      ImageTransform transform,
      ColorProfilePair options) {
    int key = computeKey(imageData, transform);
    if (options != null) {
      // Multiplication binds first, so this is (key * 397) ^ options.hashCode(), and int overflow
      // wraps.
      key = key * 397 ^ options.hashCode();
    }

    return key;
  }
}
