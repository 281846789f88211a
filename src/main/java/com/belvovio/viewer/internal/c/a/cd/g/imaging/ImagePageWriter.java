/*
 * Decodes a requested rectangle of a JPEG frame strip by strip, collects each component's strips
 * in page buffers, and converts each filled batch into outputImage before notifying outputSink.
 * filter sizes the batch, registers two listeners on renderContext and calls decodeRegion over
 * successive strip ranges. The listeners do the rest: onImageDataReceived copies each tile into
 * its buffer slot and grows pendingRect, and onBufferFlushed emits the batch through flushBuffers,
 * emitTile and createConverter. filter and these callbacks share pageIndex, tileRows, firstPage,
 * regionStrips, pageBuffers and pendingRect. An out-of-memory error is retried first with fewer
 * strips per decode call, then with half as many buffered strips.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imaging;

import com.belvovio.viewer.internal.shared.libs.graphics.core.converters.ArchiveException;
import com.belvovio.viewer.internal.shared.libs.graphics.core.converters.CellType;
import com.belvovio.viewer.internal.shared.libs.graphics.core.converters.ANSI_ENCODING;
import com.belvovio.viewer.internal.shared.libs.graphics.core.converters.CmykConverter;
import com.belvovio.viewer.internal.shared.libs.graphics.core.converters.CrossPaintContext;
import com.belvovio.viewer.internal.shared.libs.graphics.core.converters.DirectColorConverter;
import com.belvovio.viewer.internal.shared.libs.graphics.core.converters.GrayscaleConverter;
import com.belvovio.viewer.internal.shared.libs.graphics.core.converters.ProfileColorConverter;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.shared.libs.graphics.core.drawing.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.jpeg2.ArrayCopier;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.image.BufferedImage;

public class ImagePageWriter implements RowFilter {
     private int pageIndex = 0;
     private byte[][] pageBuffers = new byte[DecoderLimits.tileCount][];
     private int tileRows = 1;
     private int totalStrips = 0;
     private int regionStrips = 0;
     private int firstPage = 0;
     private ColorModelSource pendingRect = new ColorModelSource();
     private final JpegScanDecoder renderContext;
     private final ScanlineFilter outputSink;
     private final JpegImage2 imageOptions;
     private final ConditionalOperand colorSpace;
     private final BufferedImage outputImage;
     private final boolean needsConversion;

     public ImagePageWriter(JpegScanDecoder renderContext,
                            ScanlineFilter outputSink, ConditionalOperand colorSpace, JpegImage2 imageOptions,
                            BufferedImage outputImage)
     {
      this.renderContext = renderContext;
      this.outputSink = outputSink;
      this.imageOptions = imageOptions;
      // Without an explicit color space, the scan state's own is used and needsConversion stays
      // false. With one, conversion is needed only when its color type differs from the scan's.
      ConditionalOperand resolvedColorSpace = colorSpace != null ? colorSpace : this.renderContext.getScanState();
      this.colorSpace = resolvedColorSpace;
      this.needsConversion = colorSpace != null && this.renderContext.getScanState().getPixelFormat().getColorType() != colorSpace.getPixelFormat().getColorType();
      this.outputImage = outputImage;
     }

     @Override
     public void filter(ColorModelSource rect)
     {
      renderContext.getDecoderState().getScanSource().releaseResources();

      try
      {
       ColorModelSource newRegion = new ColorModelSource(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

       renderContext.decodeScans(renderContext.getDecoderState().getScanSource(), newRegion.getBounds(), -1, -1, -1, false);
       renderContext.computeScanRows();
       // The region is clipped to the frame. Masking with 0xFFFF reads the frame width and height
       // as unsigned 16-bit values.
       ColorModelSource realRegion =  ColorModelSource.intersect(new ColorModelSource(0, 0, renderContext.getDecoderState().getFrame().getWidth() & 0xFFFF, renderContext.getDecoderState().getFrame().getHeight() & 0xFFFF), rect);
       // Strips are 8 × getBytesPerSample() pixel rows tall, so y is the index of the first strip
       // the region touches. With a factor of 2, strips are 16 rows and a region starting at row
       // 40 begins in strip 2.
       int y = realRegion.getY() / (8 * renderContext.getDecoderState().getFrame().getBytesPerSample());

       totalStrips = BitMath.ceilDiv(TypeHelper.convert(renderContext.getDecoderState().getFrame().getHeight(), 8), 8 * renderContext.getDecoderState().getFrame().getBytesPerSample());
       // height counts the strips from y through the one holding the region's bottom edge. A
       // bottom of 100 with 16-row strips gives ceil(100/16) − 2 = 5.
       int height = BitMath.ceilDiv(realRegion.getBottom(), 8 * renderContext.getDecoderState().getFrame().getBytesPerSample()) - y;
       // The first attempt buffers every strip of the region. regionStrips keeps that full count,
       // so the last, possibly partial batch is still emitted after tileRows shrinks.
       this.tileRows = height;
       this.regionStrips = height;
       boolean finished = false;
       int alignedWidth = BitMath.roundUpToMultiple(TypeHelper.convert(renderContext.getDecoderState().getFrame().getWidth(), 8), 8 * renderContext.getDecoderState().getFrame().getVerticalSampling());
       int bytesPerPixel = 8 * renderContext.getDecoderState().getFrame().getBytesPerSample();
       while (!finished)
       {
        this.pageIndex = 0;

        try
        {
         for (int i = 0; i < renderContext.getDecoderState().getFrame().getComponents().length; i++)
         {
          // Each component buffer holds tileRows strips of alignedWidth × bytesPerPixel bytes, and
          // it is allocated again on every pass of the outer loop.
          pageBuffers[i] = new byte[this.tileRows * alignedWidth * bytesPerPixel];
         }
         int pageHeight = height;
         int offset = pageHeight;

         // offset, the number of strips per decodeRegion call, drops to the largest value not
         // above height that divides tileRows; at worst it stops at 1. With height 5 and tileRows
         // 2 it settles on 2.
         while (this.tileRows % offset != 0)
         {
          offset--;
         }

         // firstPage lets the callbacks turn absolute strip numbers into 1-based positions within
         // the region.
         this.firstPage = y;

         int yA = y;
         int yB = pageHeight > offset ? y + offset - 1 : y + pageHeight - 1;
         boolean done = false;
         ValueHandler imageDataReceived = new ValueHandler<JpegScanDecoder.DecodedTile>()
         {
          @Override
          public void handle(Object arg0, JpegScanDecoder.DecodedTile arg1)
          {
           onImageDataReceived(arg0, arg1);
          }
         };

         ValueHandler bufferFlushed = new ValueHandler<JpegScanDecoder.EndOfImageEvent>()
         {
          @Override
          public void handle(Object arg0, JpegScanDecoder.EndOfImageEvent arg1)
          {
           onBufferFlushed(arg0, arg1);
          }
         };


         while (!done)
         {
          try
          {
           // The listeners are attached for each attempt and detached in the finally block, so a
           // retry never leaves a second copy registered.
           renderContext.tileListenerHolder.addListener(imageDataReceived);
           renderContext.endListenerHolder.addListener(bufferFlushed);

           do
           {
            renderContext.decodeRegion(yA, yB, totalStrips - 1, realRegion.getBounds());
            // Each step consumes one batch of strips from yA to yB inclusive. With y 2, height 5
            // and offset 2, the calls cover strips 2–3, then 4–5, then 6–6, and pageHeight reaches
            // 0.
            pageHeight -= pageHeight > offset ? offset : pageHeight;
            yA = yB + 1;
            yB = pageHeight > offset ? yA + offset - 1 : yA + pageHeight - 1;
           }
           while (pageHeight != 0);

           done = true;
          }
          catch (OutOfMemoryError error)
          {
           // Retry with a smaller batch of rows per decoding call
           if (offset == 1)
           {
            // At one strip per call nothing is left to shrink here, so the error passes to the
            // outer catch, which halves tileRows.
            throw error;
           }
           // The retry restarts from the region's first strip, with offset lowered again to a
           // divisor of tileRows. Strips decoded before the error are therefore decoded a second
           // time.
           pageHeight = height;
           offset--;
           offset = MathOps.max(1, offset);

           while (this.tileRows % offset != 0)
           {
            offset--;
           }

           yA = y;
           yB = pageHeight > offset ? y + offset - 1 : y + pageHeight - 1;
           continue;
          }
          finally
          {
           renderContext.tileListenerHolder.removeListener(imageDataReceived);
           renderContext.endListenerHolder.removeListener(bufferFlushed);
          }
         }

         finished = true;
        }
        catch (OutOfMemoryError error)
        {
         // Retry with half as many buffered tile rows
         if (this.tileRows == 1)
         {
          // With a single buffered strip no further halving is possible, so the error reaches the
          // handler at the end of filter.
          throw error;
         }
         // Halving shrinks the next allocation, for example 5 to 2 and then 2 to 1. The old
         // buffers are dropped here, and the next pass allocates them again at the smaller size.
         this.tileRows >>= 1;
         for (int i = 0; i < renderContext.getDecoderState().getFrame().getComponents().length; i++)
         {
          pageBuffers[i] = null;
         }
        }
       }
      }
      catch (OutOfMemoryError e)
      {
       // Any out-of-memory error that escapes both retry levels, or is raised outside them, is
       // rethrown as LzwException.
       throw new LzwException("Cannot allocate image in memory. Image size exceeds memory size", e);
      }
     }

     private void onImageDataReceived(Object sender, JpegScanDecoder.DecodedTile e)
     {

      // pageIndex is the incoming strip's 1-based position in the region, and k below is its slot
      // in the batch buffer. With tileRows 2, strip 3 goes to slot 0 and strip 4 to slot 1.
      this.pageIndex = e.getIndex() - this.firstPage + 1;
      if (e.getPixelData() == null)
      {
       throw new ArgumentNullException2("e.ImageData");
      }
      // An empty tile array is ignored, but pageIndex has already been updated.
      if (e.getPixelData().length == 0)
      {
       return;
      }

      // Only non-null entries are counted, yet the copy reads entries 0 to numberOfComps − 1. l,
      // the first entry's length, is scaled for each component by getFlagsLow() over
      // getBytesPerSample() to give that component's slot size.
      int numberOfComps = 0;
      for (byte[] i : e.getPixelData())
      {
       if (i != null)
       {
        numberOfComps++;
       }
      }
      int l = e.getPixelData()[0].length;
      int r = this.pageIndex % this.tileRows;
      for (int i = 0; i < numberOfComps; i++)
      {
       FrameHeader comp = renderContext.getDecoderState().getFrame().getComponents()[i];
       int k = this.tileRows == 1 ? 0 : (this.pageIndex - 1) % this.tileRows;
       int mcuL = l * (comp.getFlagsLow() & 0xFF) / renderContext.getDecoderState().getFrame().getBytesPerSample();
       ArrayCopier.copy(e.getPixelData()[i], 0, pageBuffers[i], k * mcuL, mcuL);
      }

      ColorModelSource rect = e.getRegion();

      // r == 1 marks the first strip of a batch, which starts a fresh pendingRect. Later strips
      // extend its height only while they reach below its current bottom. With a one-strip buffer,
      // every tile starts a fresh pendingRect.
      if (r == 1 || this.tileRows == 1)
      {
       pendingRect = new ColorModelSource(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
      }
      else if (pendingRect.getBottom() < rect.getBottom())
      {
       pendingRect.setHeight(pendingRect.getHeight() + rect.getHeight());
      }
     }

     private void onBufferFlushed(Object sender, JpegScanDecoder.EndOfImageEvent e)
     {
      this.pageIndex = e.getEndRow() - this.firstPage + 1;

      // Emits when the buffer is full or at the region's last strip.
      if (this.pageIndex % this.tileRows == 0 || this.pageIndex == this.regionStrips)
      {

       // Wrapping pageBuffers in a one-element array lets flushBuffers and the converter replace
       // the inner array, and reading it back keeps the field on whatever array they leave. With
       // tileRows 2 and regionStrips 5, emits happen after strips 2, 4 and 5.
       byte[][][] pageBuffer = new byte[][][]{pageBuffers};
       flushBuffers(pageBuffer);
       pageBuffers = pageBuffer[0];
       emitTile(pageBuffer, pendingRect.getBounds());
       pageBuffers = pageBuffer[0];
      }
     }

     private void flushBuffers(byte[][][] image)
     {
      for (FrameHeader component : renderContext.getDecoderState().getFrame().getComponents())
      {
       // Every component's block transform flushes into the same wrapper, so all components write
       // into the shared page buffers before conversion.
       renderContext.getBlockTransform().forComponent(component).flush(image);
      }
     }

     private void emitTile(byte[][][] pixels, ColorModelSource rect)
     {
      // pageSize is the frame width rounded up to a multiple of 8 × getVerticalSampling(). It is
      // passed to the converter along with the buffers.
      int pageSize = BitMath.roundUpToMultiple(renderContext.getDecoderState().getFrame().getWidth() & 0xFFFF, 8 * renderContext.getDecoderState().getFrame().getVerticalSampling());

      PixelFormat2 pixelFormat = renderContext.getScanState().getPixelFormat();
      ANSI_ENCODING strategy = createConverter(rect.getWidth(), rect.getHeight(), pixelFormat);
      strategy.convert(pixels[0], pageSize);
      // The pixels go to the converter built around outputImage. outputSink receives only the
      // rectangle, an empty byte array, a copy of the size and the bottom-right corner.
      outputSink.process(rect.getBounds(), new byte[0], rect.getSize().copy(), new Point2(rect.getRight(), rect.getBottom()));
     }

     private ANSI_ENCODING createConverter(int width, int height, PixelFormat2 pixelFormat)
     {
      // Color types 5 and 4 use a profile-based converter when needsConversion is set and
      // DirectColorConverter otherwise. Types 0 to 3 each have one fixed converter, and any other
      // type throws NotImplementedException2.
      if (pixelFormat.getColorType() == 5)
      {
       if (needsConversion)
       {
        return new ProfileColorConverter(width, height, new SubStream(sourceCodec()), new SubStream(targetCodec()), outputImage);
       }
       return new DirectColorConverter(width, height, outputImage);
      }

      if (pixelFormat.getColorType() == 4)
      {
       if (needsConversion)
       {
        return new ArchiveException(width, height, new SubStream(sourceCodec()), new SubStream(targetCodec()), outputImage);
       }
       return new DirectColorConverter(width, height, outputImage);
      }

      if (pixelFormat.getColorType() == 1)
      {
       return new CmykConverter(width, height, outputImage);
      }

      if (pixelFormat.getColorType() == 2)
      {
       return new CellType(width, height, outputImage);
      }

      if (pixelFormat.getColorType() == 0)
      {
       return new GrayscaleConverter(width, height, outputImage);
      }

      if (pixelFormat.getColorType() == 3)
      {
       return new CrossPaintContext(width, height, outputImage);
      }
      throw new NotImplementedException2(Strings.format("Cannot perform conversion for {0} format.", new Object[]{pixelFormat}));
     }

     private OutputSink sourceCodec()
     {
      // The source profile comes from the preview unless the preview is absent or isAlpha() is
      // true; in that case a profile from createSwopProfile is used. targetCodec applies the same
      // rule to the thumbnail, with createSystemProfile as its fallback.
      if (imageOptions.getPreview() != null && !imageOptions.isAlpha())
      {
       return imageOptions.getPreview().getProfileStream();
      }
      return IccProfiles.createSwopProfile().getProfileStream();
     }

     private OutputSink targetCodec()
     {
      if (imageOptions.getThumbnail() != null && !imageOptions.isAlpha())
      {
       return imageOptions.getThumbnail().getProfileStream();
      }
      return IccProfiles.createSystemProfile().getProfileStream();
     }
}
