/*
 * Turns a BitmapImage2 into encoded image bytes and keeps them in an Image2 placed at the origin,
 * sized by the width and height from AbstractImageData. Only the three-argument constructor
 * encodes. It saves the bitmap into an in-memory stream, as PNG when the raw format is the
 * memory-bitmap format and in the raw format otherwise, then copies the stream to a byte array.
 * The four-argument constructor leaves image null, so getImage and getNative return null for
 * objects built that way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.appearance;

import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingapi.NativeWrapper;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout2.AbstractImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamImage extends AbstractImageData implements NativeWrapper {
  private static final Logger LOGGER = Diagnostics.createLogger(StreamImage.class.getName());

  private Image2 image;

  public StreamImage(BitmapImage2 sourceImage, ColorConverter2 colorConverter, boolean isMask, double lineWidth) {
    super(sourceImage, colorConverter, isMask, lineWidth);
  }

  public StreamImage(BitmapImage2 sourceImage, ColorConverter2 colorConverter, boolean isMask) {
    super(sourceImage, colorConverter, isMask);

    byte[] b;
    String TempFileName = null;
    Stream ms = new MemoryStream2();
    try {
      // Formats are compared by their GUIDs, and a compareTo result of 0 means the same format;
      // that case is written as PNG.
      if (sourceImage.getRawFormat().getGuid().compareTo(ImageFormat2.memoryBmp().getGuid()) == 0) {
        sourceImage.save(ms, ImageFormat2.png());
      } else {
        sourceImage.save(ms, sourceImage.getRawFormat());
      }

      // When temp files are being cleaned, the bytes are read back through the stream from
      // position 0 over its full length. Otherwise toArray copies the buffer. Either way, b holds
      // the encoded image before the stream is disposed.
      if (TempFiles.isCleaning()){
        ms.setPosition(0L);
        int length = (int) ms.getLength();
        b = new byte[length];
        ms.read(b, 0, b.length);
      }
      else{
        b = ((MemoryStream2) ms).toArray();
      }
    } finally {
      // The finally block disposes the stream even when save throws; the exception then propagates
      // and image is never assigned.
      if (ms != null) {
        ms.dispose();
      }

      // A named temp file is deleted only if it exists as a regular file, and a failed delete is
      // logged at INFO instead of thrown.
      if (TempFileName != null) {
        File f = new File(TempFileName);
        if (f.exists() && f.isFile()) {
          if (!f.delete()) {
            LOGGER.log(Level.INFO, "Temp file can't be deleted.");
          }
        }
      }
    }
    // getWidth and getHeight come from the superclass state that the super call has already set
    // from sourceImage.
    image = new Image2(new PointF2(0, 0), new SizeF2(getWidth(), getHeight()), b);
  }

  public Image2 getImage() {
    return image;
  }

  @Override
  public Object getNative() {
    return getImage();
  }
}
