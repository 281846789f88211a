/*
 * Indexes every codec from FormatInfo.loadAll by its container GUID when the class loads, so
 * findCodec answers with one map lookup and returns null when nothing matches.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.imaging3.FormatInfo;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;

import java.util.HashMap;
import java.util.Map;

public class CodecRegistry {
  private static final Map<FontInfo, FormatInfo> codecsByFormat = new HashMap();

  static {
    FormatInfo[] codecs = FormatInfo.loadAll();

    for (FormatInfo fmt : codecs) {
      // If two codecs have equal keys, the later one replaces the earlier one.
      codecsByFormat.put(fmt.getContainerGuid().copyValue(), fmt);
    }
  }

  public static FormatInfo findCodec(ImageFormat2 fmt) {
    return codecsByFormat.get(fmt.getGuid());
  }
}
