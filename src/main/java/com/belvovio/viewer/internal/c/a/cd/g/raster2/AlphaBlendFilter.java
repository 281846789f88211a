package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.libs.imaging.engine.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Filter used to alpha blend images.
 */
public class AlphaBlendFilter implements PixelSink, LongConverter {
  /**
   * The source image.
   */
  private final RasterImageBase source;

  /**
   * The bounds at which the image will be rendered.
   */
  private final Rectangle2 offsetBounds = new Rectangle2();

  /**
   * The image to which the source will be rendered.
   */
  private final RasterImageBase target;

  /**
   * Initializes a new instance of the <see cref="AlphaBlendFilter"/> class with the specified image.
   *
   * @param rasterImage The source image.
   * @param bounds      The bounds at which the image will be rendered.
   * @param mask        The image to which the source will be rendered.
   */
  public AlphaBlendFilter(RasterImageBase rasterImage, Rectangle2 bounds, RasterImageBase mask) {
    source = rasterImage;
    bounds.copyTo(offsetBounds);
    target = mask;
  }

  /**
   * Writes the specified pixels to the provided bounds.
   *
   * @param bounds  The bounds to which the pixels will be written.
   * @param pixels  The pixels to be written.
   * @param srcOff  The source offset.
   * @param destOff The destination offset.
   */
  @Override
  public final void writePixels(Rectangle2 bounds, int[] pixels, Point2 srcOff, Point2 destOff) {
    // Only the intersection's width and height are used. The region given to apply always starts
    // at 0,0.
    Rectangle2 intersection = Rectangle2.intersect(offsetBounds.copy(), bounds.copy());
    Rectangle2 boundsCopy = intersection.copy();
    // The incoming pixels serve as the mask, indexed by the full incoming bounds, and target
    // receives the result.
    MaskCompositor composite = new MaskCompositor(bounds.copy(), pixels, target);

    ImageLockRegistry manager = ImageLockRegistry.getInstance();
    // The lock key combines the registry's hash and the source's hash with XOR.
    manager.acquire(source, manager.hashCode() ^ source.hashCode());
    ImageLockRegistry.apply(source, new Rectangle2(0, 0, boundsCopy.getWidth(), boundsCopy.getHeight()), composite);
  }

  /**
   * Converts the specified x to y.
   *
   * @param x The x value to convert.
   * @return The y value assigned to x
   */
  @Override
  public final long convert(long x) {
    // Four units per entry, so 10 entries convert to 40.
    return x * 4;
  }

  /**
   * The mask compositor.
   */
  private static class MaskCompositor implements PixelSink {
    /**
     * The bounds at which the pixels will be rendered.
     */
    private final Rectangle2 bounds = new Rectangle2();

    /**
     * The mask pixels.
     */
    private final int[] maskPixels;

    /**
     * The output image.
     */
    private final RasterImageBase output;

    /**
     * Initializes a new instance of the <see cref="AlphaBlendFilter.MaskCompositor"/> class with the specified values.
     *
     * @param offsetBounds The bounds at which the pixels will be rendered.
     * @param maskPixels   The mask pixels.
     * @param output       The output image.
     */
    public MaskCompositor(Rectangle2 offsetBounds, int[] maskPixels, RasterImageBase output) {
      offsetBounds.copyTo(bounds);
      this.maskPixels = maskPixels;
      this.output = output;
    }

    /**
     * Writes the specified pixels to the provided bounds.
     *
     * @param region  The bounds to which the pixels will be written.
     * @param pixels  The pixels to be written.
     * @param srcOff  The source offset.
     * @param destOff The destination offset.
     */
    @Override
    public final void writePixels(Rectangle2 region, int[] pixels, Point2 srcOff, Point2 destOff) {
      Rectangle2 l = new Rectangle2(bounds.getX() + region.getX(), bounds.getY() + region.getY(), region.getWidth(), region.getHeight());

      int pixelPtr = 0;
      // The mask is row-major with stride bounds width. A region at (2,1) in bounds 10 wide starts
      // at mask index 12.
      int maskPtr = (region.getY() * bounds.getWidth()) + region.getX();
      final int[] maskPixels = this.maskPixels;

      for (int y = l.getTop(); y < l.getBottom(); y++) {
        for (int x = l.getLeft(); x < l.getRight(); x++) {
          byte oA = (byte) ((pixels[pixelPtr] >> 24) & 0xFF);

          // Opaque pixels are left untouched. Fully transparent pixels take the mask pixel whole,
          // including its alpha.
          if ((oA & 0xFF) < 255) {
            if ((oA & 0xFF) == 0) {
              pixels[pixelPtr] = maskPixels[maskPtr];
            } else {
              int original = maskPixels[maskPtr];
              byte alpha = (byte) ((original >> 24) & 0xFF);

              // A mask pixel with alpha 0 leaves the pixel unchanged.
              if ((alpha & 0xFF) > 0) {
                {
                  byte oR = (byte) ((pixels[pixelPtr] >> 16) & 0xFF);
                  byte oG = (byte) ((pixels[pixelPtr] >> 8) & 0xFF);
                  byte oB = (byte) (pixels[pixelPtr] & 0xFF);
                  {
                    byte mR = (byte) ((original >> 16) & 0xFF);
                    byte mG = (byte) ((original >> 8) & 0xFF);
                    byte mB = (byte) (original & 0xFF);

                    // oA is between 1 and 254 here, so there is no division by zero. With oA 128
                    // and mask alpha 255 the weight is about 0.99, and mask red 200 over red 50
                    // gives about 248. With oA 1 the weight is 254, so sums clamp at 255.
                    double alphaIndex = (255.0 - (oA & 0xFF)) / (oA & 0xFF) * (alpha & 0xFF) / 255.0;

                    int r = (byte) TypeHelper.clampByte((mR & 0xFF) * alphaIndex + (oR & 0xFF)) & 0xFF;
                    int g = (byte) TypeHelper.clampByte((mG & 0xFF) * alphaIndex + (oG & 0xFF)) & 0xFF;
                    int b = (byte) TypeHelper.clampByte((mB & 0xFF) * alphaIndex + (oB & 0xFF)) & 0xFF;

                    // The blended pixel keeps its own alpha oA. Only the color channels change.
                    pixels[pixelPtr] = ((oA & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                  }
                }
              }
            }
          }

          pixelPtr++;
          maskPtr++;
        }
        maskPtr += bounds.getWidth() - region.getWidth();
      }

      // The output region is the incoming region shifted by the compositor's bounds origin.
      output.writePixels(l, pixels);
    }
  }
}
