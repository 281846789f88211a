/*
 * Drives an EncoderContext over a requested rectangle of the image and pushes the resulting pixels
 * to a PixelSink stripe by stripe. write clips the region, allocates one buffer per frame
 * component and asks the context for rows in passes. Two callbacks handle the context's events:
 * onDataAvailable copies each row's component data into the stripe buffers and grows a pending
 * rectangle, and onRowAvailable runs the per-component tile processors once a stripe is full.
 * writeRegion then interleaves the stripe and converts its color if needed. Out-of-memory failures
 * are retried with fewer rows per pass and then with smaller stripes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.color2.IccTransformPixels;
import com.belvovio.viewer.internal.c.a.i.internal.color2.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.color2.PixelConverterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.color2.YcckToCmykConverter;
import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.lib.imaging.core.internal.jpegcore.JpegConstants2;
import com.belvovio.viewer.internal.lib.imaging.core.internal.jpegcore.JpegMath;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.lib.imaging.core.internal.encoder2.EncoderContext;
import com.belvovio.viewer.internal.lib.imaging.core.internal.output.PixelSink;
import com.belvovio.viewer.internal.lib.imaging.core.internal.output.RegionWriter;

class ImageTileWriter implements RegionWriter
{
 
 /**
  * Holds the 1-based position, counted from firstRow, of the last row the context reported; write
  * resets it before each attempt.
  */
 private int samplingFactors = 0;
 /**
  * One plane per frame component, each sized in write for stripeHeight units of rows;
  * onRowAvailable takes back whatever plane set the tile processors leave.
  */
 private byte[][] buffers = new byte[JpegConstants2.MAX_COMPONENTS][];
 /**
  * Units per emitted stripe; it starts at the full region height and is halved after each
  * out-of-memory failure that reaches the outer loop.
  */
 private int stripeHeight = 1;
 /**
  * Count of units in the padded image height; write passes lastRow - 1 to encodeRows.
  */
 private int lastRow = 0;
 /**
  * Number of units the region spans, so onRowAvailable can flush a last stripe that is shorter
  * than stripeHeight.
  */
 private int regionRows = 0;
 /**
  * First unit row of the region and the base for row positions in both callbacks.
  */
 private int firstRow = 0;
 /**
  * Image area covered by the rows buffered for the current stripe; onDataAvailable rebuilds it at
  * a stripe's first row and extends it on later rows.
  */
 private Rectangle2 pendingRect = new Rectangle2();
 /**
  * True only when settings were given and their color type differs from the context's default;
  * this sends writeRegion into its conversion branch.
  */
 private final boolean needsColorConversion;
 private final EncoderContext context;
 private final PixelSink sink;
 private final JpegImage2 options;
 /**
  * Target of writeRegion's conversion: the given settings, or the context's defaults when none
  * were given.
  */
 private final ImageSettings colorSpace;
 
 public ImageTileWriter(EncoderContext context, PixelSink sink, ImageSettings settings, JpegImage2 options)
 {
  this.context = context;
  this.sink = sink;
  this.options = options;
  ImageSettings resolved = settings;
  if (resolved == null)
  {
   resolved = this.context.getDefaultSettings();
  }
  this.colorSpace = resolved;
  
  this.needsColorConversion = settings != null && this.context.getDefaultSettings().getScale().getColorType() != settings.getScale().getColorType();
 }
 
 @Override
 public void write(Rectangle2 region)
 {
  context.getImage().getStream().flush();
  try
  {
   Rectangle2 copy = new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight());
   context.prepareRegion(context.getImage().getStream(), copy.copy(), -1, -1, -1, false);
   context.beginEncoding();
   // Clips the region in place to a rectangle whose width is the header's getRowBytes value and
   // whose height is its getBitsPerSample value, each passed through TypeHelper.pad with 8; every
   // later row computation uses the clipped bounds.
   Rectangle2.intersect(new Rectangle2(0, 0, TypeHelper.pad((int)context.getImage().getHeader().getRowBytes(), 8), TypeHelper.pad((int)context.getImage().getHeader().getBitsPerSample(), 8)), region.copy()).copyTo(region);
   
   // first block row covered by the region
   int startY = (int)(region.getLocation().getY() / (context.getImage().getHeader().getPadding() * 8));
   // Rows are counted in units of getPadding() * 8 pixel rows, and this is the padded height in
   // such units, rounded up.
   lastRow = JpegMath.ceilDiv(TypeHelper.pad((int)context.getImage().getHeader().getBitsPerSample(), 8), context.getImage().getHeader().getPadding() * 8);
   
   // With getPadding() 2 the unit is 16 rows, so a region from y 20 to bottom 70 gives startY 1
   // and a regionHeight of ceilDiv(70, 16) - 1 = 4.
   int regionHeight = JpegMath.ceilDiv(region.getBottom(), context.getImage().getHeader().getPadding() * 8) - startY;
   boolean tilesProcessed = false;
   stripeHeight = regionHeight;
   regionRows = regionHeight;
   // Bytes per buffer row: the padded width rounded up to a multiple of 8 * getDataOffset(), so
   // 104 with getDataOffset() 2 becomes 112.
   int stride = JpegMath.roundUpTo(TypeHelper.pad(context.getImage().getHeader().getRowBytes(), 8), 8 * context.getImage().getHeader().getDataOffset());
   
   int bitsPerSample = 8 * context.getImage().getHeader().getPadding();
   
   // on OutOfMemoryError the stripe height is halved and the work starts again
   while (!tilesProcessed)
   {
    // Positions restart from zero on each attempt so that stripe boundaries in the callbacks line
    // up with the freshly allocated buffers.
    this.samplingFactors = 0;
    try
    {
     for (int i = 0; i < context.getImage().getHeader().getSegments().length; i++)
     {
      buffers[i] = new byte[stripeHeight * stride * bitsPerSample];
     }
     
     int pendingRows = regionHeight;
     int rowsPerTile = regionHeight;
     int rowsRemaining = regionHeight;
     
     // rowsPerTile becomes the largest value up to regionHeight that divides stripeHeight, so
     // passes end on stripe boundaries; with regionHeight 4 and stripeHeight 2 it steps 4, 3, 2.
     while ((stripeHeight % rowsPerTile) != 0)
     {
      rowsPerTile--;
     }
     
     firstRow = startY;
     int startPosition = startY;
     int y = startPosition;
     // endLine is inclusive, so a pass covers rowsPerTile rows, or only the pending rows when
     // fewer remain.
     int endLine = (pendingRows > rowsPerTile) ? (y + rowsPerTile - 1) : (y + pendingRows - 1);
     
     boolean encodingComplete = false;
     AsyncAction<EncoderContext.DataEventArgs> dataHandler = new AsyncAction<EncoderContext.DataEventArgs>() {
        @Override
        public void execute(Object sender, EncoderContext.DataEventArgs e) {
         onDataAvailable(sender, e);
        }
     };
     
     AsyncAction<EncoderContext.RowEventArgs> rowHandler = new AsyncAction<EncoderContext.RowEventArgs>() {
        @Override
        public void execute(Object sender, EncoderContext.RowEventArgs e) {
         onRowAvailable(sender, e);
        }
     };
     
     // on OutOfMemoryError fewer rows are processed per pass
     while (!encodingComplete)
     {
      try
      {
       // The handlers are attached for this pass only; the finally block detaches them after every
       // pass, whether it succeeded or failed, before a retry attaches them again.
       context.dataHandlers.add(dataHandler);
       context.rowHandlers.add(rowHandler);
       
       do
       {
        context.encodeRows(y, endLine, lastRow - 1, region.copy());
        
        // With regionHeight 5, stripeHeight 2 and rowsPerTile 2, the passes cover 2, 2 and 1 rows
        // before pendingRows reaches 0.
        pendingRows -= (pendingRows > rowsPerTile) ? rowsPerTile : pendingRows;
        y = endLine + 1;
        endLine = (pendingRows > rowsPerTile) ? (y + rowsPerTile - 1) : (y + pendingRows - 1);
       }
       while (pendingRows != 0);
       
       encodingComplete = true;
      }
      catch (OutOfMemoryError e)
      {
       // A failure at one row per pass goes to the outer catch, which halves the stripe height
       // instead.
       if (rowsPerTile == 1)
       {
        throw e;
       }
       // The retry starts again from the region's first row with the full row count, since
       // rowsRemaining never changes.
       pendingRows = rowsRemaining;
       --rowsPerTile;
       rowsPerTile = MathHelper.Max(1, rowsPerTile);
       
       while ((stripeHeight % rowsPerTile) != 0)
       {
        rowsPerTile--;
       }
       
       encodingComplete = false;
      }
      finally
      {
       // y and endLine are rewound here rather than in the catch, so they are also rewound when
       // the catch rethrows.
       if (!encodingComplete)
       {
        y = startPosition;
        endLine = (pendingRows > rowsPerTile) ? (y + rowsPerTile - 1) : (y + pendingRows - 1);
       }
       
       context.dataHandlers.remove(dataHandler);
       context.rowHandlers.remove(rowHandler);
      }
     }
     
     tilesProcessed = true;
    }
    catch (OutOfMemoryError e)
    {
     // When no smaller stripe is possible, the error reaches the outermost catch and is wrapped in
     // an ImagingException.
     if (stripeHeight == 1)
     {
      throw e;
     }
     // 4 becomes 2 and then 1; the buffers are released so their memory can be reclaimed before
     // the next, smaller allocation.
     stripeHeight >>= 1;
     for (int i = 0; i < context.getImage().getHeader().getSegments().length; i++)
     {
      buffers[i] = null;
     }
    }
   }
  }
  catch (OutOfMemoryError e)
  {
   // Any out-of-memory error left after all retries, including one from prepareRegion or
   // beginEncoding, is reported as this exception with the original as its cause.
   throw new ImagingException("Cannot allocate image in memory. Image size exceeds memory size", e);
  }
 }
 
 private void onDataAvailable(Object sender, EncoderContext.DataEventArgs e)
 {
  // With firstRow 3, an event for row 5 gives position 3; the position is recorded even when the
  // event carries no planes.
  samplingFactors = e.getRowIndex() - firstRow + 1;
  
  if (e.getData() == null)
  {
   throw new ArgumentNullException("e.ImageData"); 
  }
  
  if (e.getData().length == 0)
  {
   return;
  }
  
  // Counts the non-null planes, then copies that many planes by index from the start of the array.
  int numComponents = 0;
  for (byte[] data : e.getData())
  {
   if (data != null)
   {
    numComponents++;
   }
  }
  
  // The copy length for every plane is taken from the length of the first plane.
  int width = e.getData()[0].length;
  int offset = samplingFactors % stripeHeight;
  
  for (int i = 0; i < numComponents; i++)
  {
   FrameComponent component = context.getImage().getHeader().getSegments()[i];
   
   // This row's slot in the stripe: with stripeHeight 4, position 6 goes to slot 1.
   int tileY = (stripeHeight == 1) ? 0 : (samplingFactors - 1) % stripeHeight;
   // Offset and length are scaled by the component's getSuccessiveLow() over the header's
   // getPadding(), multiplying before dividing; width 64, value 1 and padding 2 give 32 bytes, so
   // slot 1 starts at byte 32.
   int destOffset = tileY * width * (int)(component.getSuccessiveLow() & 0xFF) / context.getImage().getHeader().getPadding();
   int length = width * (int)(component.getSuccessiveLow() & 0xFF) / context.getImage().getHeader().getPadding();
   ByteArrays.copy(e.getData()[i], 0, buffers[i], destOffset, length);
  }
  
  Rectangle2 region = e.getRegion();
  // offset 1 marks the first row of a stripe (positions 1, stripeHeight + 1, and so on), where the
  // pending rectangle starts afresh; with one-row stripes offset is always 0, hence the second
  // test.
  if (offset == 1 || stripeHeight == 1)
  {
   pendingRect = new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight());
  }
  else
  {
   // Later rows of the stripe only grow the height, and only when they reach below the current
   // bottom.
   if (pendingRect.getBottom() < region.getBottom())
   {
    pendingRect.setHeight(pendingRect.getHeight() + region.getHeight());
   }
  }
 }
 
 /**
  * Flushes at each multiple of stripeHeight and at the region's last row, so regionRows 5 with
  * stripeHeight 2 flushes at positions 2, 4 and 5.
  */
 private void onRowAvailable(Object sender, EncoderContext.RowEventArgs e)
 {
  samplingFactors = e.getRowIndex() - firstRow + 1;
  
  // a full stripe or the last row is buffered: post-process and emit it
  if ((samplingFactors % stripeHeight == 0) || (samplingFactors == regionRows))
  {
   // The planes travel inside a one-element array so a processor can swap in a new plane set,
   // which is taken back into buffers afterwards.
   byte[][][] data = new byte[][][] { buffers };
   
   processBuffers(data);
   writeRegion(data, pendingRect.copy());
   
   buffers = data[0];
  }
 }

 /**
  * Runs each segment's processor, in header order, over the whole set of planes.
  */
 private void processBuffers(byte[][][] data)
 {
  FrameComponent[] segments = context.getImage().getHeader().getSegments();
  
  for (FrameComponent component : segments)
  {
   context.getTileProcessors().forComponent(component).process(data);
  }
 }
 
 /**
  * Interleaves the stripe's planes into one pixel buffer, converts it to colorSpace when needed
  * and sends it to the sink.
  */
 private void writeRegion(byte[][][] data, Rectangle2 region)
 {
  ImageHeader header = context.getImage().getHeader();
  int width = header.getRowBytes();
  // Plane row stride; rows run from 0 to the region's height, while columns use the region's
  // absolute left and right edges.
  int paddedWidth = JpegMath.roundUpTo(width, 8 * header.getDataOffset());
  int numComponents = header.getSegments().length;
  
  int imgWidth = region.getWidth();
  int imgHeight = region.getHeight();
  byte[] buffer = new byte[imgWidth * imgHeight * numComponents];
  
  int bufferIndex = 0;
  
  int top = 0;
  int bottom = region.getBottom() - region.getTop();
  int left = region.getLeft();
  int right = region.getRight();
  
  // interleave the component planes into one pixel buffer
  for (int y = top; y < bottom; y++)
  {
   for (int x = left; x < right; x++)
   {
    for (int c = 0; c < numComponents; c++)
    {
     // With paddedWidth 16, row 1 and column 3 read index 19 of each plane, and the components of
     // one pixel end up side by side.
     buffer[bufferIndex++] = data[0][c][y * paddedWidth + x];
    }
   }
  }
  
  // Without conversion, the interleaved component bytes go to the sink unchanged.
  if (needsColorConversion)
  {
   PixelFormat2 pixelFormat = context.getDefaultSettings().getScale();
   PixelFormat2 newPixelFormat = pixelFormat;
   // color type 5: YCCK, color type 4: CMYK
   if (pixelFormat.getColorType() == 5)
   {
    for (int i = 0; i < buffer.length; i++)
    {
     // Every byte is inverted before the color transforms, so 200 becomes 55.
     buffer[i] = (byte)(255 - (buffer[i] & 0xFF));
    }
    
    byte[] cmykBuffer = new byte[buffer.length];
    YcckToCmykConverter converter = new YcckToCmykConverter(region.getWidth(), region.getHeight(),
                                      region.getWidth() * PixelFormat2.createYcck().getChannelCount(), pixelFormat, region.copy(),
                                      PixelFormat2.createCmyk(), region.getWidth() * PixelFormat2.createCmyk().getChannelCount());
    // Color type 5 is converted in two steps: first to CMYK, then through an ICC transform to
    // three-channel RGB.
    converter.convert(region.copy(), buffer, 0, cmykBuffer, 0);
    
    // Four channels shrink to three, so 400 bytes for 100 pixels become 300.
    byte[] rgbBuffer = new byte[(buffer.length / 4) * 3];

    // The options' preview and thumbnail streams serve as source and target profiles; when either
    // is absent or the options are dirty, the built-in profile from IccProfiles is used instead.
    Stream2 inputProfile = (options.getPreview() != null && !options.isDirty()) ? options.getPreview().getStream() : IccProfiles.swopProfile().getStream();
    Stream2 outputProfile = (options.getThumbnail() != null && !options.isDirty()) ? options.getThumbnail().getStream() : IccProfiles.srgbProfile().getStream();
    
    IccTransformPixels transform = new IccTransformPixels(region.getWidth(), region.getHeight(),
                                     region.getWidth() * PixelFormat2.createCmyk().getChannelCount(), pixelFormat, region.copy(),
                                     PixelFormat2.createRgb24Bpp(), region.getWidth() * PixelFormat2.createRgb24Bpp().getChannelCount(),
                                     new SubStream(inputProfile), new SubStream(outputProfile));
    transform.convert(region.copy(), cmykBuffer, 0, rgbBuffer, 0);
    buffer = rgbBuffer;
    newPixelFormat = PixelFormat2.createRgb24BppAlt();
   }
   else if (pixelFormat.getColorType() == 4)
   {
    for (int i = 0; i < buffer.length; i++)
    {
     buffer[i] = (byte)(255 - (buffer[i] & 0xFF));
    }
    
    Stream2 inputProfile = (options.getPreview() != null && !options.isDirty()) ? options.getPreview().getStream() : IccProfiles.swopProfile().getStream();
    Stream2 outputProfile = (options.getThumbnail() != null && !options.isDirty()) ? options.getThumbnail().getStream() : IccProfiles.srgbProfile().getStream();
    
    byte[] cmykBuffer = new byte[(buffer.length / 4) * 3];
    IccTransformPixels converter = new IccTransformPixels(region.getWidth(), region.getHeight(),
                                     region.getWidth() * PixelFormat2.createCmyk().getChannelCount(), pixelFormat, region.copy(),
                                     PixelFormat2.createRgb24Bpp(), region.getWidth() * PixelFormat2.createRgb24Bpp().getChannelCount(),
                                     new SubStream(inputProfile), new SubStream(outputProfile));
    // Color type 4 skips the YCCK step and goes straight through the ICC transform, which yields
    // three bytes per pixel.
    converter.convert(region.copy(), buffer, 0, cmykBuffer, 0);
    buffer = cmykBuffer;
    newPixelFormat = PixelFormat2.createRgb24BppAlt();
   }
   
   // The final step converts from newPixelFormat to colorSpace, with a source stride of header
   // precision in bytes times channels times width; for any other color type, newPixelFormat is
   // still the default format.
   PixelConverter pixelConverter = PixelConverterFactory.createConverter(region.getWidth(),
                                    region.getHeight(), (header.getPrecision() & 0xFF) / 8 * newPixelFormat.getChannelCount() * region.getWidth(),
                                    null, newPixelFormat, region, this.colorSpace.getColorModel(), this.colorSpace.getScale(), this.colorSpace.getScale().getChannelCount() * region.getWidth(),
                                    0, null, null, 0);
   // The output size scales by the channel ratio, so 300 bytes of 3-channel data become 400 bytes
   // for a 4-channel target.
   byte[] finalBuffer = new byte[this.colorSpace.getScale().getChannelCount() * buffer.length / newPixelFormat.getChannelCount()];
   pixelConverter.convert(region.copy(), buffer, 0, finalBuffer, 0);
   // The written point passed along is the region's right edge and bottom.
   sink.write(region.copy(), finalBuffer, region.getLocation(), new Point2(right, region.getBottom()));
  }
  else
  {
   sink.write(region.copy(), buffer, region.getLocation(), new Point2(right, region.getBottom()));
  }
 }
}
