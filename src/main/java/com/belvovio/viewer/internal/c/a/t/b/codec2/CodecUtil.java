/*
 * Encodes raster images through the platform codec list in two ways: a one-shot JPEG save with a
 * retry path, and a multi-frame TIFF session. For TIFF, createEncoder writes the first frame and
 * returns an ElementState holding the target image, the codec id and the parameter array. Then
 * encodeWithState appends each later frame and finishEncoding closes the output, so the calls must
 * run in that order on one state. Codec ids 2, 3 and 4 first pass images whose pixel format isn't
 * 196865 through BitmapConverter.invert.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.thirdparty.rendering.dotnet.runtime.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.thirdparty.rendering.dotnet.system.arrays.Strings;
import com.belvovio.viewer.internal.drawing10.ImageWriter2;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.FormatId;
import com.belvovio.viewer.internal.imaging3.FormatInfo;
import com.belvovio.viewer.internal.imaging3.FrameArray;
import com.belvovio.viewer.internal.imaging3.FrameInfo;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.io7.Stream2;

import java.util.HashMap;
import java.util.Map;

public class CodecUtil {
  /**
   * Maps the caller's codec id to the value sent under FormatId.tertiaryId; an id other than 1 to
   * 5 makes mapCodecId unbox null and throw.
   */
  private static final Map<Integer, Integer> codecIdMap = new HashMap();

  static {
    codecIdMap.put(1, 6);
    codecIdMap.put(2, 5);
    codecIdMap.put(5, 2);
    codecIdMap.put(3, 3);
    codecIdMap.put(4, 4);
  }

  public static void encodeWithFallback(ImageWriter2 source, Stream2 dest, int quality) {
    FormatInfo fmt = findCodecFor(ImageFormat2.getJpeg());
    FrameArray opts = new FrameArray();
    opts.getFrames()[0] = new FrameInfo(FormatId.quinaryId, quality);

    try {
      source.saveEncoded(dest, fmt, opts);
    } catch (Exception e) {
      // The stream is rewound so the retry overwrites from the start, and the source is wrapped in
      // a new RasterBitmap and saved with the same codec and parameters; a second failure
      // propagates.
      dest.seek(0L);
      RasterBitmap temp = new RasterBitmap(source);

      try {
        temp.saveEncoded(dest, fmt, opts);
      } finally {
        if (temp != null) {
          temp.dispose();
        }
      }
    }
  }

  public static ElementState createEncoder(ImageWriter2 source, Stream2 dest, int codecId, boolean progressive) {
    // The cast means conversion only succeeds when the source is a RasterBitmap.
    if (needsConversion(codecId) && source.getPixelFormat() != 196865) {
      BitmapConverter converter = new BitmapConverter();
      source = converter.invert((RasterBitmap) source);
    }

    FrameArray opts = buildParams(codecId, progressive);
    FormatInfo fmt = findCodecFor(ImageFormat2.getTiff());
    source.saveEncoded(dest, fmt, opts);

    ElementState state = new ElementState();
    // The converted image, not the caller's, becomes the brush, so later frames append to it.
    state.setBrush(source);
    state.setWeight(codecId);
    state.setShadow(opts);
    return state;
  }

  public static void encodeWithState(ImageWriter2 frame, ElementState state) {
    if (needsConversion(state.getWeight()) && frame.getPixelFormat() != 196865) {
      BitmapConverter converter = new BitmapConverter();
      frame = converter.invert((RasterBitmap) frame);
    }

    // Replaces the first parameter's value with 23 and keeps its owner id; the array lives in the
    // state, so the change persists.
    state
        .getShadow()
        .getFrames()[0] = new FrameInfo(
        state.getShadow().getFrames()[0].getOwner(),
        23
    );
    state
        .getBrush()
        .appendFrame(
            frame,
            state.getShadow()
        );
  }

  public static void finishEncoding(ElementState state) {
    // Sets the first parameter's value to 20 in the same way, then hands the array to the first
    // image's setEncoderParams.
    state
        .getShadow()
        .getFrames()[0] = new FrameInfo(
        state.getShadow().getFrames()[0].getOwner(),
        20
    );
    state.getBrush().setEncoderParams(state.getShadow());
  }

  private static FrameArray buildParams(int codecId, boolean first) {
    FrameInfo codecParam = new FrameInfo(FormatId.tertiaryId, mapCodecId(codecId));
    FrameArray params;
    // When first is true there are two entries, FormatId.septenaryId with 18 and then the codec
    // param; otherwise there is only the codec param. For example, codecId 1 yields one entry
    // carrying 6.
    if (first) {
      FrameArray preset = new FrameArray(2);
      preset.getFrames()[0] = new FrameInfo(FormatId.septenaryId, 18);
      preset.getFrames()[1] = codecParam;
      params = preset;
    } else {
      FrameArray single = new FrameArray();
      single.getFrames()[0] = codecParam;
      params = single;
    }

    return params;
  }

  private static int mapCodecId(int codecId) {
    return codecIdMap.get(codecId);
  }

  private static FormatInfo findCodecFor(ImageFormat2 fmt) {
    FormatInfo id = null;
    FormatInfo res;
    FormatInfo[] codecs = FormatInfo.loadAll();

    for (int i = 0; i < codecs.length; ++i) {
      FormatInfo enc = codecs[i];
      // The first match wins, and the list is loaded again on every call.
      if (FontInfo.areEqual(enc.getContainerGuid(), fmt.getGuid())) {
        id = enc;
        break;
      }
    }

    if (id == null) {
      throw new ArgumentException2(Strings.concatObjects(new Object[] {
          "Cannot find a codec for ", fmt, "."}));
    } else {
      res = id;
      return res;
    }
  }

  private static boolean needsConversion(int codecId) {
    boolean result;
    switch (codecId) {
      case 2:
      case 3:
      case 4:
        result = true;
        break;
      default:
        result = false;
    }

    return result;
  }
}
