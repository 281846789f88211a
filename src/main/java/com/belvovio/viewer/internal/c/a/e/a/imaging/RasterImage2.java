package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.jpeg.decoder2.ColorConverter2;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.PixelTransform;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ParseException2;
import com.belvovio.viewer.internal.thirdparty.imagelib.engine.graphics.types.TypeHelper;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.thirdparty.imagelib.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.thirdparty.imagelib.engine.system.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.thirdparty.imagelib.engine.system.exceptions.OverflowException2;

/**
 * Abstract raster that is also its own ScanDecoder. By default decodeScan runs loadPixelsSync,
 * then loadPixelsDeferred, then source.decodeScan. With the default SourceAdapter that call comes
 * back to loadPixels, where PixelLoader hands out pre-filled buffers per tile. Calling setSource
 * changes where pixel data comes from.
 */
public abstract class RasterImage2 extends RasterSource implements ScanDecoder {
  /**
   * The default source points back at this instance. It is replaced only through setSource, and
   * releaseManaged sets it to null.
   */
  private ScanDecoder source = new SourceAdapter(this);
  private ColorConverter2 pixelFormat;
  private PixelTransform colorPalette;
  private int bitsPerPixel;

  protected RasterImage2() {
  }

  protected RasterImage2(QuantTable quantTable) {
    super(quantTable);
  }
  
  /**
   * Gets the pixel format (ColorConverter) associated with this raster.
   */
  public ColorConverter2 getPixelFormat() {
    return this.pixelFormat;
  }
  
  /**
   * Gets the color palette (PixelTransform) associated with this raster.
   */
  public PixelTransform getColorPalette() {
    return this.colorPalette;
  }
  
  /**
   * Gets the bits per pixel for this raster.
   */
  public int getBitsPerPixel() {
    return this.bitsPerPixel;
  }

  /**
   * Gets the settings for the decoded pixel data.
   */
  @Override
  public RawDataSettings2 getOutput() {
    // The settings object returned by the source is modified in place and then returned. With the
    // default SourceAdapter each call gets a new object.
    RawDataSettings2 settings = this.source.getOutput();
    settings.setPaletteSource(this.pixelFormat);
    settings.setWidth(this.bitsPerPixel);
    settings.setPaletteModel(this.colorPalette);
    return settings;
  }

  /**
   * Gets the default pixel format for this raster image.
   */
  public PixelFormat2 getDefaultColorModel() {
    return PixelFormat2.rgbIndexed1Bpp();
  }

  /**
   * Checks if the source is ready for operations. This is a delegate to the source property.
   */
  @Override
  public boolean isReady() {
    // Must run before the source is touched, because releaseManaged leaves source null.
    this.checkNotDisposed();
    return this.source.isReady();
  }

  /**
   * Gets whether the raster is indexed.
   */
  public boolean isIndexed() {
    return false;
  }

  public void disposeCore(boolean disposing) {
    // no-op
  }

  /**
   * Gets the stride of the raster image.
   */
  public int getStride() {
    return 0;
  }

  /**
   * Gets the source ScanDecoder responsible for decoding pixel data.
   */
  public ScanDecoder getSource() {
    return this.source;
  }

  /**
   * Sets the source ScanDecoder. Disposes any previous source that implements Disposable.
   */
  public void setSource(ScanDecoder value) {
    // Rejecting null keeps source non-null from construction until release.
    if (value == null) {
      throw new ArgumentNullException2("value");
    }
    // Setting the current source again is a no-op. Without this check the live source would be
    // disposed and then kept. A replaced source is disposed only when it implements Disposable, so
    // this raster owns whatever source it holds.
    if (value != this.source) {
      Disposable disposableSource = TypeHelper.asType(this.source, Disposable.class);
      if (disposableSource != null) {
        disposableSource.dispose();
      }
      this.source = value;
    }
  }

  /**
   * Loads pixel data from the source using the given RowDecoder callback.
   */
  public void loadPixels(Rectangle2 sourceRectangle, RowDecoder rowDecoder) {
    RasterImage2.PixelLoader adapter = new RasterImage2.PixelLoader(this, rowDecoder);
    // The tiler gets a copy, so it cannot alter the caller's rectangle.
    RegionTiler.processArea(sourceRectangle.copy(), adapter);
  }

  /**
   * Loads raw pixel data from the source using the given RowWriter callback.
   */
  public void loadRawPixels(Rectangle2 sourceRectangle, RowWriter rowWriter, RawDataSettings2 rawDataSettings) {
    RasterImage2.RawPixelLoader adapter = new RasterImage2.RawPixelLoader(this, rowWriter, rawDataSettings);
    RegionTiler.processArea(sourceRectangle.copy(), adapter);
  }

  /**
   * Creates a filled pixel array for the given rectangle, using the color model's
   * lookupInverse(0) value for fill. Used by loadPixels.
   */
  public int[] createFilledPixels(Rectangle2 sourceRectangle) {
    // The fill value is 0 when there is no color model. Otherwise it is whatever lookupInverse(0)
    // returns.
    int initialValue = 0;
    if (this.getColorModel() != null) {
      initialValue = this.getColorModel().lookupInverse(0);
    }

    int[] pixels;
    try {
      // Width times height is multiplied in long before the int cast.
      pixels = new int[(int) ((long) sourceRectangle.getWidth() * (long) sourceRectangle.getHeight())];
    } catch (OverflowException2 e) {
      throw new LimitExceededException();
    }
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = initialValue;
    }
    return pixels;
  }

  /**
   * Creates a raw byte buffer for the given region and settings.
   */
  public byte[] createRawBuffer(Rectangle2 sourceRectangle, RawDataSettings2 rawDataSettings) {
    if (rawDataSettings == null) {
      throw new ArgumentNullException2("rawDataSettings");
    }
    long bytesPerRow;
    // For full-width regions the row length is read from the settings' height field, which
    // SourceAdapter fills with width * 4 bytes.
    if (sourceRectangle.getLeft() == 0 && sourceRectangle.getRight() == this.getWidth()) {
      bytesPerRow = rawDataSettings.getHeight();
    } else {
      int bitsPerPixel = rawDataSettings.getColorModel().getBitsPerPixel();
      // For partial rows, the left byte is floored and the right byte rounded up, so partly
      // covered bytes are included. Example: at 1 bpp with left 3 and right 10, bytes 0 to 2 give
      // 2 bytes per row. At 4 bpp with left 3 and right 5, bytes 1 to 3 also give 2.
      int left = bitsPerPixel * sourceRectangle.getLeft() / 8;
      int right = (bitsPerPixel * sourceRectangle.getRight() + 8 - 1) / 8;
      bytesPerRow = right - left;
    }
    // The total is bytes per row times region height, computed in long.
    long bytesCount = bytesPerRow * sourceRectangle.getHeight();
    try {
      return new byte[(int) bytesCount];
    } catch (OverflowException2 e) {
      throw new LimitExceededException();
    }
  }

  /**
   * Decodes a scan region using the given callback handler.
   */
  @Override
  public void decodeScan(Rectangle2 sourceRectangle, RowDecoder rowDecoder) {
    this.checkNotDisposed();
    this.loadPixelsSync(sourceRectangle.copy(), true, rowDecoder);
  }

  /**
   * Reads pixel data for the specified rectangle and returns it as a new array.
   */
  public int[] readPixelArray(Rectangle2 sourceRectangle) {
    this.checkNotDisposed();
    // PixelCollector keeps its own copy of the region and merges every tile the source delivers
    // into one array.
    RasterImage2.PixelCollector rowDecoder = new RasterImage2.PixelCollector(sourceRectangle.copy());
    this.loadPixelsSync(sourceRectangle.copy(), true, rowDecoder);
    return rowDecoder.getPixels();
  }

  /**
   * Reads a copy of the pixel data for the specified rectangle.
   */
  public int[] readPixelArrayCopy(Rectangle2 sourceRectangle) {
    return this.readPixelArray(sourceRectangle.copy());
  }

  /**
   * Prepares raw pixel data output using the source's scan decoder.
   */
  @Override
  public void prepare(Rectangle2 sourceRectangle, RawDataSettings2 rawDataSettings, RowWriter rowWriter) {
    this.checkNotDisposed();
    this.readRawPixelsSync(sourceRectangle.copy(), true, rawDataSettings, rowWriter);
  }

  /**
   * Writes pixel data to the specified rectangle from the given array.
   */
  public void writePixels(Rectangle2 rectangle, int[] pixels) {
    this.checkNotDisposed();
    // drawing is always true here, so writePixelData is always called.
    this.writePixelsIfNeeded(rectangle.copy(), pixels, true);
  }

  /**
   * Writes an array of pixel data to the specified rectangle.
   */
  public void writePixelArray(Rectangle2 rectangle, int[] pixels) {
    this.writePixels(rectangle.copy(), pixels);
  }

  /**
   * Loads pixels region by region, passing each region straight to the source.
   */
  protected void loadPixelsDeferred(Rectangle2 sourceRectangle, RowDecoder handler) {
    // Each tile from the tiler is forwarded to whatever source is current at this moment.
    RasterImage2.RasterLoadHandler adapter = new RasterImage2.RasterLoadHandler(this.source, handler);
    RegionTiler.processArea(sourceRectangle.copy(), adapter);
  }

  /**
   * Writes pixel data into the pixel container for the specified rectangle.
   */
  protected abstract void writePixelData(Rectangle2 rectangle, int[] pixels);

  /**
   * Releases managed resources by disposing the source if it implements Disposable.
   */
  @Override
  protected void releaseManaged() {
    // The source is disposed before the base release. It is then set to null, so later calls
    // depend on checkNotDisposed.
    Disposable disposableSource = TypeHelper.asType(this.source, Disposable.class);
    if (disposableSource != null) {
      disposableSource.dispose();
    }
    this.source = null;
    super.releaseManaged();
  }

  /**
   * Internal: synchronously decodes pixels from the given rectangle and row handler.
   * Called by readPixelArray and decodeScan.
   */
  private int[] loadPixelsSync(Rectangle2 rectangle, boolean loadWritePixels, RowDecoder rowDecoder) {
    this.checkNotDisposed();
    // The rectangle is replaced by clipToSize's result before any tile is requested.
    Rectangle2 size = clipToSize(rectangle.copy());
    size.copyTo(rectangle);
    int[] writePixels = new int[1];
    return this.loadPixelsFromSource(rectangle.copy(), writePixels, loadWritePixels, rowDecoder);
  }

  /**
   * Internal: optionally writes pixel data to the container.
   * Called by writePixels after checkNotDisposed.
   */
  private void writePixelsIfNeeded(Rectangle2 rectangle, int[] pixels, boolean drawing) {
    this.checkNotDisposed();
    if (drawing) {
      this.writePixelData(rectangle.copy(), pixels);
    }
  }

  /**
   * Internal: loads pixels from the source for the given rectangle using the row handler.
   * Called by loadPixelsSync. Always returns null.
   */
  private int[] loadPixelsFromSource(Rectangle2 rectangle, int[] target, boolean drawing, RowDecoder rowDecoder) {
    int[] result = null;
    this.loadPixelsDeferred(rectangle.copy(), rowDecoder);
    return result;
  }

  /**
   * Internal: synchronously writes raw pixels from the given rectangle using the row writer.
   * Called by prepare.
   */
  private byte[] readRawPixelsSync(Rectangle2 rectangle, boolean loadWritePixels, RawDataSettings2 rawDataSettings, RowWriter rowWriter) {
    this.checkNotDisposed();
    Rectangle2 size = clipToSize(rectangle.copy());
    size.copyTo(rectangle);
    byte[] writePixels = new byte[4];
    byte[] originalPixelsToDecode = new byte[8];
    this.writeRawPixelsSync(rectangle.copy(), writePixels, loadWritePixels, rawDataSettings, rowWriter);
    return writePixels;
  }

  /**
   * Internal: delegates to the source ScanDecoder for raw pixel preparation.
   * Called by readRawPixelsSync. Always returns null.
   */
  private byte[] writeRawPixelsSync(Rectangle2 rectangle, byte[] target, boolean loadWritePixels, RawDataSettings2 rawDataSettings, RowWriter rowWriter) {
    byte[] result = null;
    // There is no tiling at this level. With the default SourceAdapter, tiling happens in
    // loadRawPixels.
    this.source.prepare(rectangle.copy(), rawDataSettings, rowWriter);
    return result;
  }

  /**
   * Internal listener that delegates load operations to the source ScanDecoder.
   */
  private static class RasterLoadHandler implements DecodeListener {
    private final ScanDecoder source;
    private final RowDecoder handler;

    public RasterLoadHandler(ScanDecoder source, RowDecoder handler) {
      this.source = source;
      this.handler = handler;
    }

    @Override
    public void onComplete(Rectangle2 rectangle) {
      this.source.decodeScan(rectangle.copy(), this.handler);
    }
  }

  /**
   * For each tile, this builds a new width × height buffer filled with the default value and
   * passes it on with the tile's right/bottom corner.
   */
  private static class PixelLoader implements DecodeListener {
    private final RasterImage2 owner;
    private final RowDecoder handler;

    public PixelLoader(RasterImage2 owner, RowDecoder handler) {
      this.owner = owner;
      this.handler = handler;
    }

    // Creates a filled pixel buffer for the region and passes it to the handler
    @Override
    public void onComplete(Rectangle2 rectangle) {
      int[] pixels = owner.createFilledPixels(rectangle.copy());
      handler.decodeRow(rectangle.copy(), pixels, rectangle.getSize().copy(), new Point2(rectangle.getRight(), rectangle.getBottom()));
    }
  }

  /**
   * Raw counterpart of PixelLoader. Each tile gets a zeroed buffer sized by createRawBuffer.
   */
  private static class RawPixelLoader implements DecodeListener {
    private final RasterImage2 owner;
    private final RowWriter target;
    private final RawDataSettings2 rawSettings;

    public RawPixelLoader(RasterImage2 owner, RowWriter target, RawDataSettings2 rawSettings) {
      this.owner = owner;
      this.target = target;
      this.rawSettings = rawSettings;
    }

    // Creates a raw buffer for the region and passes it to the row writer
    @Override
    public void onComplete(Rectangle2 rectangle) {
      byte[] rawBuffer = owner.createRawBuffer(rectangle.copy(), this.rawSettings);
      this.target.writeRow(rectangle.copy(), rawBuffer, rectangle.getSize().copy(), new Point2(rectangle.getRight(), rectangle.getBottom()));
    }
  }

  /**
   * pixels stays null until the first tile that matches or overlaps the region arrives.
   */
  private static class PixelCollector implements RowDecoder {
    private int[] pixels;
    private Rectangle2 region = new Rectangle2();

    public PixelCollector(Rectangle2 rectangle) {
      rectangle.copyTo(this.region);
    }

    public int[] getPixels() {
      return this.pixels;
    }

    // Collects row pixel data into a flat array via partial/full copy paths,
    // and handles OutOfMemory/Overflow by throwing ParseException2
    @Override
    public void decodeRow(Rectangle2 rect, int[] rowPixels, Point2 normalizeCoefficient, Point2 tileIndex) {
      // An exact match adopts the tile's array as-is, without copying. Any later overlapping tile
      // is then copied into that same array.
      if (rect.equals(TypeHelper.box(this.region))) {
        this.pixels = rowPixels;
      } else {
        // A tile that is disjoint from the region, or only touches its edge, gives zero width or
        // height and is skipped.
        Rectangle2 clippedRect = Rectangle2.intersect(this.region.copy(), rect.copy()).copy();
        if (clippedRect.getWidth() > 0 && clippedRect.getHeight() > 0) {
          if (this.pixels == null) {
            try {
              // The whole region is allocated once. Failure to allocate is reported as
              // ParseException2.
              this.pixels = new int[(int) ((long) this.region.getWidth() * (long) this.region.getHeight())];
            } catch (OutOfMemoryError e) {
              throw new ParseException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
            } catch (OverflowException2 e) {
              throw new ParseException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
            }
          }
          // Same left and right edges mean tile rows line up with region rows, so one contiguous
          // copy is enough. A negative destPos means the tile starts above the region. Example:
          // region top 10, width 100, tile top 8 gives destPos -200, so the first 200 source
          // pixels are skipped.
          if (rect.getLeft() == this.region.getLeft() && rect.getRight() == this.region.getRight()) {
            int start = 0;
            int destPos = (rect.getTop() - this.region.getTop()) * this.region.getWidth();
            if (destPos < 0) {
              start = destPos * -1;
              destPos = 0;
            }
            System.arraycopy(rowPixels, start, this.pixels, destPos, clippedRect.getWidth() * clippedRect.getHeight());
          } else {
            // In the general case, start skips the tile rows above the region and the columns left
            // of it. Example: region at (10,10) and tile at (5,8) with width 20 give start = 2*20
            // + 5 = 45.
            int start = 0;
            int rectY = rect.getTop() - this.region.getTop();
            if (rectY < 0) {
              start = (this.region.getTop() - rect.getTop()) * rect.getWidth();
              rectY = 0;
            }
            int rectX = rect.getLeft() - this.region.getLeft();
            if (rectX < 0) {
              start += rectX * -1;
              rectX = 0;
            }
            for (int y = 0; y < clippedRect.getHeight(); y++) {
              // Source rows step by tile width and target rows by region width.
              int startIndex = start + y * rect.getWidth();
              int targetIndex = rectY++ * this.region.getWidth() + rectX;
              System.arraycopy(rowPixels, startIndex, this.pixels, targetIndex, clippedRect.getWidth());
            }
          }
        }
      }
    }
  }

  /**
   * Internal adapter that provides a ScanDecoder interface for the RasterImage itself. Delegates
   * load operations back to the owning RasterImage's loadPixels.
   */
  private static class SourceAdapter implements ScanDecoder {
    private final RasterImage2 raster;

    public SourceAdapter(RasterImage2 raster) {
      this.raster = raster;
    }

    @Override
    public boolean isReady() {
      return true;
    }

    @Override
    public RawDataSettings2 getOutput() {
      RawDataSettings2 settings = new RawDataSettings2();
      settings.setColorModel(PixelFormat2.rgb32Bpp());
      // 32 bpp is 4 bytes per pixel, so width 640 gives 2560 bytes per row. The value is stored in
      // the height field.
      settings.setHeight(this.raster.getWidth() * 4);
      return settings;
    }

    @Override
    public void decodeScan(Rectangle2 sourceRectangle, RowDecoder rowDecoder) {
      this.raster.loadPixels(sourceRectangle.copy(), rowDecoder);
    }

    @Override
    public void prepare(Rectangle2 sourceRectangle, RawDataSettings2 rawDataSettings, RowWriter rowWriter) {
      this.raster.loadRawPixels(sourceRectangle.copy(), rowWriter, rawDataSettings);
    }
  }
}
