/*
 * Adapts a byte-based PixelSink to an ImageDataSink that takes int pixels, turning each three-byte
 * pixel into one fully opaque 32-bit ARGB value and passing it on with the same rectangle and
 * positions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.lib.imaging.core.internal.output.ImageDataSink;
import com.belvovio.viewer.internal.lib.imaging.core.internal.output.PixelSink;

class ArgbPixelWriter implements PixelSink
{
 private final ImageDataSink sink;
 
 public ArgbPixelWriter(ImageDataSink sink)
 {
  this.sink = sink;
 }
 
 @Override
 public void write(Rectangle2 targetRect, byte[] data, Point2 totalSize, Point2 written)
 {
  // Input must hold whole pixels, so a 7-byte array is rejected before anything is written.
  if ((data.length % 3) != 0)
  {
   throw new ArgumentException("Data must contain 3 bytes for each pixel.");
  }
  
  // pack BGR byte triples into opaque ARGB ints
  int[] colors = new int[data.length / 3];
  int ind = 0;
  for (int i = 0; i < data.length; i += 3)
  {
   // The first byte of each triple lands in the lowest 8 bits and the third in bits 16-23, so
   // bytes 0x10, 0x20, 0x30 become 0xFF302010.
   colors[ind++] = (0xFF << 24) | ((data[i + 2] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8) | ((data[i] & 0xFF));
  }
  sink.write(targetRect.copy(), colors, totalSize.copy(), written.copy());
 }

 @Override
 public void write(Rectangle2 targetRect, byte[] data, Point2 totalSize, Point2 written, ProgressInfo task)
 {
  throw new NotImplementedException();
 }
}
