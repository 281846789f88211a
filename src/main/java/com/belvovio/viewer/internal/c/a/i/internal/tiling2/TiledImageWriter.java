/*
 * Draws a rectangle of a JPEG-decoded source into an image tile by tile. writeRegion clips the
 * rectangle to the frame and works out which rows of 8×bytesPerSample pixels it spans. It then
 * calls encodeRows in passes, with two handlers attached to the context. handleImageData copies
 * each row's component bytes into per-component plane buffers that hold stripRows rows, and grows
 * pendingRegion. When a strip fills or the region's last row arrives, handleProgress flushes the
 * component converters, builds a PixelConverter for the color type and hands the block to the
 * PixelSink. On OutOfMemoryError the inner loop retries with fewer rows per pass and the outer
 * loop halves stripRows.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.ArchiveException;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.CellType;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.output.PairOperands;
import com.belvovio.viewer.internal.c.a.i.internal.output.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImage2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.PlaneCopier;
import com.belvovio.viewer.internal.c.a.i.internal.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.c.a.i.internal.jpegcommon.JpegMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.encoder.JpegEncoder;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.image.BufferedImage;

public class TiledImageWriter
  implements PairOperands
{
  private final JpegEncoder context;
  private final PixelSink output;
  private final ImageSettings colorSpace;
  private final JpegImage2 settings;
  private final BufferedImage image;
  /**
   * True only when a colorSpace argument was passed and its color type differs from the context
   * default; createConverter uses it to pick an ICC-converting converter for color types 5 and 4.
   */
  private final boolean colorConverted;
  /**
   * 1-based row inside the region, recomputed from the event row and firstRow by both handlers.
   */
  private int currentRow = 0;
  /**
   * One buffer per component, each sized in writeRegion for stripRows rows; handleImageData fills
   * them and writeTile consumes them.
   */
  private byte[][] planes = new byte[JpegConstants2.MAX_PLANES][];
  /**
   * Rows per tile buffer; starts at the region's row count and is halved after each failed
   * allocation.
   */
  private int stripRows = 1;
  private int imageHeight = 0;
  private int regionRows = 0;
  private int firstRow = 0;
  /**
   * Rectangle covered by the strip being collected; it becomes the tile's destination when the
   * strip is written.
   */
  private Rectangle2 pendingRegion = new Rectangle2();
  
  public TiledImageWriter(JpegEncoder context, PixelSink output, ImageSettings colorSpace, JpegImage2 settings, BufferedImage image)
  {
    this.context = context;
    this.output = output;
    this.settings = settings;
    // A null argument falls back to the default settings, but colorConverted below tests the
    // argument itself, so null never triggers color conversion.
    this.colorSpace = (colorSpace != null ? colorSpace : context.getDefaultSettings());
    colorConverted = ((colorSpace != null) && (context.getDefaultSettings().getScale().getColorType() != colorSpace.getScale().getColorType()));
    this.image = image;
  }
  
  @Override
  public void writeRegion(Rectangle2 region)
  {
    this.context.getSource().getStream().flush();
    try
    {
      Rectangle2 tileRectangle = new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight());
      this.context.begin(this.context.getSource().getStream(), tileRectangle.copy(), -1, -1, -1, false);
      this.context.finish();
      // Width and height are masked to 16 bits so they are read as unsigned before clipping the
      // requested region to the frame.
      Rectangle2 imageRegion = Rectangle2.intersect(new Rectangle2(0, 0, this.context.getSource().getFrameInfo().getWidth() & 0xFFFF, this.context.getSource().getFrameInfo().getHeight() & 0xFFFF), region);
      

      // Rows here are blocks of bytesPerSample×8 pixels, e.g. bytesPerSample 1 and y 20 give first
      // row 20/8 = 2.
      int firstRow = imageRegion.getLocation().getY() / (this.context.getSource().getFrameInfo().getBytesPerSample() * 8);
      // Block rows in the whole frame, rounded up; its last index is passed to every encodeRows
      // call.
      this.imageHeight = JpegMath.ceilDivide(TypeHelper.toBits(Integer.valueOf(this.context.getSource().getFrameInfo().getHeight()), 8), this.context.getSource().getFrameInfo().getBytesPerSample() * 8);
      // Rows from firstRow through the one holding the region's bottom, e.g. bottom 50 with
      // 8-pixel rows gives ceil(50/8) = 7, minus 2 = 5.
      int totalRows = JpegMath.ceilDivide(imageRegion.getBottom(), this.context.getSource().getFrameInfo().getBytesPerSample() * 8) - firstRow;
      
      boolean completed = false;
      this.stripRows = totalRows;
      this.regionRows = totalRows;
      // Row stride rounded up to a multiple of 8 times the component count.
      int alignedWidth = JpegMath.alignUp(TypeHelper.toBits(Integer.valueOf(this.context.getSource().getFrameInfo().getWidth()), 8), 8 * this.context.getSource().getFrameInfo().getComponentCount());
      int blockSize = 8 * this.context.getSource().getFrameInfo().getBytesPerSample();
      while (!completed) {
        this.currentRow = 0;
        try
        {
          for (int i = 0; i < this.context.getSource().getFrameInfo().getComponents().length; i++) {
            // Each plane takes stripRows×alignedWidth×blockSize bytes; a failure here reaches the
            // outer catch, which halves stripRows.
            this.planes[i] = new byte[this.stripRows * alignedWidth * blockSize];
          }
          
          int rowsLeft = totalRows;
          int rowsAtOnce = rowsLeft;
          // Lowers rowsAtOnce to a divisor of stripRows so pass ends fall on strip ends, e.g.
          // totalRows 5 with stripRows 2 steps 5, 4, 3 down to 2.
          while (this.stripRows % rowsAtOnce != 0) {
            rowsAtOnce--;
          }
          this.firstRow = firstRow;
          int startRow = firstRow;
          // endRow is inclusive; a pass covers rowsAtOnce rows or the rows left, whichever is
          // fewer.
          int endRow = rowsLeft > rowsAtOnce ? startRow + rowsAtOnce - 1 : startRow + rowsLeft - 1;
          boolean finished = false;
          AsyncAction imageDataHandler = new AsyncAction<JpegEncoder.ImageDataEventArgs>() {
            @Override
            public void execute(Object sender, JpegEncoder.ImageDataEventArgs e) {
              TiledImageWriter.this.handleImageData(sender, e);
            }
            
          };
          AsyncAction progressHandler = new AsyncAction<JpegEncoder.ProgressEventArgs>() {
            @Override
            public void execute(Object sender, JpegEncoder.ProgressEventArgs e) {
              TiledImageWriter.this.handleProgress(sender, e);
            }
            
          };
          while (!finished) {
            try {
              // Handlers are added for each attempt and removed in finally, so a failed pass
              // neither leaves them attached nor adds them twice on retry.
              this.context.imageDataHandlers.add(imageDataHandler);
              this.context.progressHandlers.add(progressHandler);
              do {
                // encodeRows raises the image-data and progress events that fill the planes and
                // write the tiles; it gets a fresh copy of the clipped region each pass.
                this.context.encodeRows(startRow, endRow, this.imageHeight - 1, imageRegion.copy());
                rowsLeft -= (rowsLeft > rowsAtOnce ? rowsAtOnce : rowsLeft);
                startRow = endRow + 1;
                endRow = rowsLeft > rowsAtOnce ? startRow + rowsAtOnce - 1 : startRow + rowsLeft - 1;
              } while (rowsLeft != 0);
              finished = true;
            } catch (OutOfMemoryError error) {
              // With one row per pass there is no smaller step, so the error goes to the outer
              // catch.
              if (rowsAtOnce == 1) {
                throw error;
              }
              
              // Retry the whole region with fewer rows per pass
              rowsLeft = totalRows;
              rowsAtOnce--;
              // Max keeps rowsAtOnce at least 1, so the modulo below never divides by zero.
              rowsAtOnce = MathHelper.Max(1, rowsAtOnce);
              while (this.stripRows % rowsAtOnce != 0) {
                rowsAtOnce--;
              }
              // The retry starts again at the region's first row, so rows from the failed attempt
              // are encoded again.
              startRow = firstRow;
              endRow = rowsLeft > rowsAtOnce ? startRow + rowsAtOnce - 1 : startRow + rowsLeft - 1;


            }
            finally
            {


              this.context.imageDataHandlers.remove(imageDataHandler);
              this.context.progressHandlers.remove(progressHandler);
            }
          }
          completed = true;
        } catch (OutOfMemoryError ex) {
          // With one-row strips nothing smaller is left; the outermost catch wraps the rethrown
          // error.
          if (this.stripRows == 1) {
            throw ex;
          }
          // Halve the strip height and retry with smaller buffers
          this.stripRows >>= 1;
          // Drops the old planes so the next outer iteration can allocate them at half height.
          for (int i = 0; i < this.context.getSource().getFrameInfo().getComponents().length; i++) {
            this.planes[i] = null;
          }
        }
      }
    }
    catch (OutOfMemoryError ex) {
      // Any OutOfMemoryError that escapes both retry levels surfaces as ImagingException with the
      // cause kept.
      throw new ImagingException("Cannot allocate image in memory. Image size exceeds memory size", ex);
    }
  }
  
  /**
   * Null image data throws ArgumentNullException and an empty array copies nothing, but currentRow
   * has already been updated in both cases.
   */
  private void handleImageData(Object sender, JpegEncoder.ImageDataEventArgs e) {
    this.currentRow = (e.getRow() - this.firstRow + 1);
    if (e.getImageData() == null) {
      throw new ArgumentNullException("e.ImageData");
    }
    if (e.getImageData().length == 0) {
      return;
    }
    // Counts the non-null entries; the loop below then copies indices 0 through planeCount-1.
    int planeCount = 0;
    for (byte[] plane : e.getImageData()) {
      if (plane != null) {
        planeCount++;
      }
    }
    int rowBytes = e.getImageData()[0].length;
    int relativeRow = this.currentRow % this.stripRows;
    for (int i = 0; i < planeCount; i++) {
      FrameComponent component = this.context.getSource().getFrameInfo().getComponents()[i];
      // Slot within the strip is (currentRow-1) mod stripRows, e.g. stripRows 4 and currentRow 6
      // give slot 1; one-row strips always use slot 0.
      int componentRelativeRow = this.stripRows == 1 ? 0 : (this.currentRow - 1) % this.stripRows;
      // Scales the row width by the component's getSuccessiveLow value over bytesPerSample, e.g.
      // 64 bytes, value 2 and bytesPerSample 1 give 128.
      int bytesPerComponentRow = rowBytes * (component.getSuccessiveLow() & 0xFF) / this.context.getSource().getFrameInfo().getBytesPerSample();
      PlaneCopier.copyBytes(e.getImageData()[i], 0, this.planes[i], componentRelativeRow * bytesPerComponentRow, bytesPerComponentRow);
    }
    Rectangle2 region = e.getRegion();
    // currentRow mod stripRows is 1 on the first row of each strip, which starts a new rectangle;
    // later rows grow its height only when their bottom lies below it.
    if ((relativeRow == 1) || (this.stripRows == 1)) {
      this.pendingRegion = new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight());
    }
    else if (this.pendingRegion.getBottom() < region.getBottom()) {
      this.pendingRegion.setHeight(this.pendingRegion.getHeight() + region.getHeight());
    }
  }
  
  private void handleProgress(Object sender, JpegEncoder.ProgressEventArgs e) {
    this.currentRow = (e.getRow() - this.firstRow + 1);
    // A tile is written when the strip is full or the region's last row is reached. With stripRows 4,
    // this happens after rows 4, 8 and so on.
    if ((this.currentRow % this.stripRows == 0) || (this.currentRow == this.regionRows)) {
      // The planes are wrapped in a one-element array so callees can swap in a different plane
      // array, which is read back into planes afterwards.
      byte[][][] data = { this.planes };
      flushConverters(data);
      this.planes = data[0];
      writeTile(data, this.pendingRegion.copy());
      this.planes = data[0];
    }
  }
  
  private void flushConverters(byte[][][] data) {
    // Each component's converter is flushed in frame component order before the tile is converted.
    for (FrameComponent component : this.context.getSource().getFrameInfo().getComponents()) {
      this.context.getConverters().forComponent(component).flush(data);
    }
  }
  
  private void writeTile(byte[][][] data, Rectangle2 region)
  {
    // Stride matches the plane layout, e.g. width 100 with 3 components rounds up to 120.
    int width = JpegMath.alignUp(this.context.getSource().getFrameInfo().getWidth() & 0xFFFF, 8 * this.context.getSource().getFrameInfo().getComponentCount());
    PixelFormat2 scale = this.context.getDefaultSettings().getScale();
    // The converter is sized to the pending rectangle rather than the full strip.
    PixelConverter converter = createConverter(region.getWidth(), region.getHeight(), scale);
    converter.writeData(data[0], width);
    // The sink gets an empty byte array, the rectangle, and its top-left and bottom-right corners.
    this.output.writeBlock(region.copy(), new byte[0], region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
  }
  
  /**
   * Chooses by color type: 5 and 4 use ICC-converting converters only when colorConverted and
   * BasicAllocator otherwise; 1, 2, 0 and 3 map to fixed classes; any other type throws
   * NotImplementedException.
   */
  private PixelConverter createConverter(int imageWidth, int imageHeight, PixelFormat2 scale) {
    if (scale.getColorType() == 5) {
      if (this.colorConverted) {
        return new DiagonalPaintContext(imageWidth, imageHeight, new SubStream(resolveSourceColorSpace()), new SubStream(resolveTargetColorSpace()), this.image);
      }
      return new BasicAllocator(imageWidth, imageHeight, this.image); }
    if (scale.getColorType() == 4) {
      if (this.colorConverted)
        return new ArchiveException(imageWidth, imageHeight, new SubStream(resolveSourceColorSpace()), new SubStream(resolveTargetColorSpace()), this.image);
      return new BasicAllocator(imageWidth, imageHeight, this.image); }
    if (scale.getColorType() == 1)
      return new AdaptiveResampler(imageWidth, imageHeight, this.image);
    if (scale.getColorType() == 2)
      return new CellType(imageWidth, imageHeight, this.image);
    if (scale.getColorType() == 0)
      return new AntiDiagonalPaintContext(imageWidth, imageHeight, this.image);
    if (scale.getColorType() == 3)
      return new CrossPaintContext(imageWidth, imageHeight, this.image);
    throw new NotImplementedException(StringHelper.format("Cannot perform conversion for {0} format.", new Object[] { scale }));
  }
  


  private Stream2 resolveSourceColorSpace()
  {
    // Source profile comes from the settings preview when it exists and settings are not dirty,
    // otherwise from the built-in SWOP profile.
    return (this.settings.getPreview() != null) && (!this.settings.isDirty()) ? this.settings.getPreview().toStream() : IccProfiles.swopProfile().toStream();
  }
  
  private Stream2 resolveTargetColorSpace() {
    // Target profile follows the same rule with the thumbnail, falling back to sRGB.
    return (this.settings.getThumbnail() != null) && (!this.settings.isDirty()) ? this.settings.getThumbnail().toStream() : IccProfiles.srgbProfile().toStream();
  }
}
