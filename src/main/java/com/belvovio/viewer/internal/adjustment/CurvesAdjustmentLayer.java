/*
 * Maps ARGB pixels in place through lookup tables from the active curve data of a CurvesBlock
 * found among the layer's resources. The constructor rejects three color modes and binds the
 * resource. For each pixel, setColor splits the color into channel bytes. Each channel goes
 * through its own table and then through table 0, and getPixel rebuilds the color with the
 * original alpha.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.raster.formats.exceptions.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.CurveData;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.CurvesBlock;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.imaging.core.raster.system.errors.InvalidStateException;

public class CurvesAdjustmentLayer extends AdjustmentLayer {
  private CurvesBlock curvesResource;

  public CurvesAdjustmentLayer(PsdHeader psdHeader, ContentHeader[] resources) {
    super(psdHeader, null, resources);
    // This flag stays true unless setResources and bindResource both succeed. As a result, the
    // finally block disposes the layer both when the mode is rejected and when no CurvesBlock is
    // found.
    boolean needToDispose = true;
    try {
      switch (psdHeader.getColorMode()) {
        // bitmap, indexed and multichannel color modes
        case 0:
        case 2:
        case 7:
          throw new ResourceException("Curves Adjustment layer not supported in the Bitmap, Indexed and Multichannel Color Modes");
        default:
          this.setResources(resources);
          this.bindResource(resources);
          needToDispose = false;
          break;
      }
    } finally {
      if (needToDispose) {
        this.dispose();
      }
    }
  }

  public static CurvesAdjustmentLayer create(PsdHeader psdHeader, ContentHeader[] resources) {
    return new CurvesAdjustmentLayer(psdHeader, resources);
  }

  public final CurveData getCurvesData() {
    return curvesResource.getActiveCurveData();
  }

  @Override
  public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] buffer, Point2 topLeft, Point2 bottomRight) {
    // Channel i is looked up in table i + 1, so there must be at least channelsCount tables; table
    // 0 is applied second, to every channel.
    byte[][] curveTables = this.getCurveTables();
    int channelsCount = this.getCurvesData().getChannelCount();
    byte[] tempPixel = new byte[channelsCount];
    if (curveTables.length == 0) {
      throw new InvalidStateException("Quantity of channels for Curves Map can not be 0");
    }
    for (int i = 0; i < buffer.length; i++) {
      byte[][] tmp = {tempPixel};
      this.setColor(buffer[i], tmp);
      tempPixel = tmp[0];
      // The loop stops before the last channel index, so that byte stays as setColor produced it.
      for (int channelNumber = 0; channelNumber < channelsCount - 1; channelNumber++) {
        tempPixel[channelNumber] = curveTables[channelNumber + 1][tempPixel[channelNumber] & 0xff];
        tempPixel[channelNumber] = curveTables[0][tempPixel[channelNumber] & 0xff];
      }
      // Alpha comes from the top byte of the original pixel.
      buffer[i] = this.getPixel(tempPixel, (byte) (buffer[i] >> 24 & 0xff));
    }
    return new Pair<int[], Rectangle2>(buffer, bounds.copy());
  }

  private byte[][] getCurveTables() {
    return curvesResource.getActiveCurveData().getTables();
  }

  /**
   * If several CurvesBlock resources are present, the last one wins.
   */
  private void bindResource(ContentHeader[] resources) {
    for (ContentHeader contentHeader : resources) {
      if (contentHeader instanceof CurvesBlock) {
        curvesResource = (CurvesBlock) contentHeader;
      }
    }
    if (curvesResource == null) {
      throw new ResourceException("Can not create Curves Adjustment Layer without LevlResource");
    }
  }
}
