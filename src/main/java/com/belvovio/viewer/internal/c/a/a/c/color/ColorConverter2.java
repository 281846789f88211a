/*
 * Base for converters that create picks from the options' downscale value, 0 through 4. Subclasses
 * set colorSpace and implement transform for byte triples and pack for int pixels. render and
 * accept convert the data and forward it to the target sink. The converted bytes are kept in cache
 * after the first call and sent again on every later call until reset clears them.
 */
package com.belvovio.viewer.internal.c.a.a.c.color;

import com.belvovio.viewer.internal.render.callbacks.LongTransform;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.vendor.media.image.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.StreamUtils;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;

public abstract class ColorConverter2 implements LongTransform, ScanlineSink, PathSegmentSink {
  protected PathSegmentSink target;
  protected PixelFormat2 colorSpace;
  /**
   * Both accept and toBytes use this cache, so once it is filled any new input data is ignored.
   */
  protected byte[] cache = null;

  /**
   * Values other than 0 to 4 throw ArgumentOutOfRangeException. Cases 2 and 3 first fill in
   * missing profiles and then copy both profiles into memory streams before building the
   * converter.
   */
  public static ColorConverter2 create(PathSegmentSink target, JpegOptions2 options) {
    ColorConverter2 converter;
    switch (options.getDownscale()) {
      case 0:
        converter = new YCbCrConverter(target);
        break;
      case 1:
        converter = new CrossPaintContext(target);
        break;
      case 2: {
        // ensureProfiles writes the default and SWOP profiles into the caller's options object, so
        // the caller sees those profiles afterwards.
        ensureProfiles(options);
        Stream2 profile1 = options.getQuantTableLuma() != null ?
            StreamUtils.copyToMemory(options.getQuantTableLuma().toStream(), true) :
            null;

        Stream2 profile2 = options.getQuantTableChroma() != null ? StreamUtils
            .copyToMemory(options.getQuantTableChroma().toStream(), true) : null;

        converter = new ANSI_ENCODING(target, profile1, profile2);
      }
      break;
      case 3: {
        ensureProfiles(options);
        Stream2 profile1 = options.getQuantTableLuma() != null ? StreamUtils
            .copyToMemory(options.getQuantTableLuma().toStream(), true) : null;
        Stream2 profile2 = options.getQuantTableChroma() != null ? StreamUtils
            .copyToMemory(options.getQuantTableChroma().toStream(), true) : null;

        converter = new CmykConverter(target, profile1, profile2);
      }
      break;
      case 4:
        converter = new RgbConverter(target);
        break;
      default:
        throw new ArgumentOutOfRangeException();
    }

    return converter;
  }

  @Override
  public final void render(Rectangle2 area, int[] data, PointInt origin, PointInt size) {
    byte[] p = toBytes(data);
    target.accept(area.copyRectangle(), p, origin.copyPoint(), size.copyPoint());
  }

  @Override
  public final void accept(Rectangle2 area, byte[] data, PointInt origin, PointInt size) {
    if (cache == null) {
      // The output holds input length / 3 pixels times the channel count, so 30 bytes into a
      // four-channel space gives 40 bytes; integer division drops any trailing one or two bytes.
      cache = new byte[data.length / 3 * colorSpace.getChannelCount()];
      transform(data, cache);
    }

    target.accept(area.copyRectangle(), cache, origin.copyPoint(), size.copyPoint());
  }

  public final long apply(long value) {
    // Adds 3 input bytes to the channel count and multiplies by value, so with four channels a
    // value of 100 gives 700.
    return (3 + colorSpace.getChannelCount()) * value;
  }

  protected abstract void transform(byte[] input, byte[] output);

  protected abstract byte[] pack(int[] data);

  protected final byte[] toBytes(int[] data) {

    // pack runs only while the cache is empty, so a second call returns the first result whatever
    // data is passed.
    if (cache == null) {
      cache = pack(data);
    }

    return cache;
  }

  private static void ensureProfiles(JpegOptions2 options) {
    if (options.getQuantTableLuma() == null) {
      options.setQuantTableLuma(IccProfiles.getDefaultProfile());
    }
    if (options.getQuantTableChroma() == null) {
      options.setQuantTableChroma(IccProfiles.getSwopProfile());
    }
  }

  /**
   * Changing the target leaves the cache in place, so the next call sends the earlier converted
   * bytes to the new sink.
   */
  public void setTarget(PathSegmentSink value) {
    target = value;
  }

  /**
   * Call this before converting new data; otherwise the cached bytes are sent again.
   */
  public void reset() {
    cache = null;
  }
}
