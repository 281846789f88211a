/*
 * Applies exposure, offset and gamma to ARGB pixels in place, using values from an
 * ExposureResource found among the layer's resources. Red, green and blue each pass through
 * applyExposure, then applyOffsetCurve, then applyGammaCorrection, and alpha is kept.
 * exposureScale is shared state: applyAdjustment sets it before each use in applyExposure.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.raster.formats.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ExposureResource;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ExposureAdjustmentLayer extends AdjustmentLayer {
  private ExposureResource exposureResource;
  private double exposureScale;

  public ExposureAdjustmentLayer(PsdHeader psdHeader, ContentHeader[] resources) {
    super(psdHeader, null, resources);
    this.setResources(resources);
    this.bindResource(resources);
  }

  public static ExposureAdjustmentLayer create(PsdHeader psdHeader, ContentHeader[] resources) {
    return new ExposureAdjustmentLayer(psdHeader, resources);
  }

  public final float getExposure() {
    return exposureResource.getExposure();
  }

  public final float getOffset2() {
    return exposureResource.getOffset();
  }

  public final float getGamma() {
    return exposureResource.getGamma();
  }

  @Override
  public Pair<int[], Rectangle2> applyAdjustment(final Rectangle2 bounds, final int[] buffer, final Point2 topLeft, final Point2 bottomRight) {
    for (int i = 0; i < buffer.length; i++) {
      byte[] channels = new byte[4];
      byte[] r = {channels[0]};
      byte[] g = {channels[1]};
      byte[] b = {channels[2]};
      byte[] a = {channels[3]};
      ColorConverter2.unpackArgb(buffer[i], r, g, b, a);
      channels[0] = r[0];
      channels[1] = g[0];
      channels[2] = b[0];
      channels[3] = a[0];
      // Recomputed for every pixel, though it depends only on the resource. Example: exposure 1
      // gives e / 1.2^0 ≈ 2.718.
      exposureScale = Math.E / MathOps.pow(this.getGammaBase(), this.getExposure() - 1);
      for (int j = 0; j < 3; j++) {
        channels[j] = this.applyGammaCorrection(this.applyOffsetCurve(this.applyExposure(channels[j])));
      }
      buffer[i] = ColorConverter2.packArgb(channels[0], channels[1], channels[2], channels[3]);
    }
    return new Pair<int[], Rectangle2>(buffer, bounds.copy());
  }

  /**
   * Example: gamma 2 and value 64 give 255 * sqrt(0.251) + 0.5 ≈ 128.3 before integer conversion;
   * anything above 255 is capped.
   */
  private byte applyGammaCorrection(byte value) {
    return (byte) MathOps.min(255, TypeHelper.toInt(255 * MathOps.pow((value & 0xff) / 255.0, 1.0 / this.getGamma()) + 0.5));
  }

  private double getGammaBase() {
    double baseValue;
    if (this.getExposure() >= 0) {
      baseValue = 1.2;
    } else {
      baseValue = 1.162;
    }
    return baseValue;
  }

  /**
   * A negative offset becomes 0.5 - |offset|, so an offset of -0.5, or any offset within 1e-5 of
   * zero, leaves the value unchanged. Otherwise the result is 255 * (sqrt + 0.029) plus a term
   * growing with the square of the value, clamped to 0..255. Example: offset 0.25 lifts value 0 to
   * about 134.9. A negative offset also shifts that base by value - 255.
   */
  private byte applyOffsetCurve(byte value) {
    float offsetAbs = MathOps.abs(this.getOffset2());
    if (this.getOffset2() < 0) {
      offsetAbs = 0.5f - offsetAbs;
    }
    if (offsetAbs < 0.00001) {
      return value;
    }
    double rawX = 255 * (MathOps.sqrt(offsetAbs) + 0.029);
    if (this.getOffset2() < 0) {
      rawX = rawX + (value & 0xff) - 255;
    }
    return HandleConverter.toByte(MathOps.max(0, MathOps.min(255, rawX + ((value & 0xff) * (value & 0xff) * (0.00166388 - 0.000629144 * MathOps.log(offsetAbs))))));
  }

  /**
   * Adds value / exposureScale * exposure and clamps to 0..255. Example: scale 2.718 and exposure
   * 1 turn 100 into about 136.8.
   */
  private byte applyExposure(byte value) {
    if (exposureScale == 0) {
      return value;
    }
    return HandleConverter.toByte(MathOps.max(0, MathOps.min(255, (value & 0xff) + (value & 0xff) / exposureScale * this.getExposure())));
  }

  /**
   * The last matching resource wins; with none, the layer is disposed before the exception is
   * thrown.
   */
  private void bindResource(ContentHeader[] resources) {
    for (ContentHeader contentHeader : resources) {
      if (TypeHelper.isAssignableTo(contentHeader, ExposureResource.class)) {
        exposureResource = (ExposureResource) contentHeader;
      }
    }
    if (exposureResource == null) {
      this.dispose();
      throw new ResourceException("Can not create Exposure Adjustment Layer without ExpaResource");
    }
  }
}
