package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;

/**
 * Forwards every ScanDecoder call to the wrapped raster, so wrapped must be set before any call.
 */
public class RasterWrapper extends DisposableBase implements ScanDecoder {
  private RasterImage2 wrapped;
  private boolean ownsWrapped;

  public RasterImage2 getWrapped() {
    return this.wrapped;
  }

  /**
   * Gets whether the raster is ready for operation.
   */
  @Override
  public boolean isReady() {
    return this.wrapped.isReady();
  }

  /**
   * Gets the output settings describing the decoded pixel data.
   */
  @Override
  public RawDataSettings2 getOutput() {
    return this.wrapped.getOutput();
  }

  /**
   * Prepares the raster for the specified region and writes pixel data via the row handler.
   */
  @Override
  public void prepare(Rectangle2 sourceRectangle, RawDataSettings2 rawDataSettings, RowWriter rowWriter) {
    this.wrapped.prepare(sourceRectangle.copy(), rawDataSettings, rowWriter);
  }

  /**
   * Decodes a scan region using the given callback handler.
   */
  @Override
  public void decodeScan(Rectangle2 sourceRectangle, RowDecoder rowDecoder) {
    this.wrapped.decodeScan(sourceRectangle.copy(), rowDecoder);
  }

  /**
   * Releases managed resources; disposes the wrapped raster if owned.
   */
  @Override
  protected void releaseManaged() {
    // Without ownership, the wrapped raster is left undisposed for its other holders.
    if (this.ownsWrapped) {
      this.wrapped.dispose();
    }

    super.releaseManaged();
  }
}
