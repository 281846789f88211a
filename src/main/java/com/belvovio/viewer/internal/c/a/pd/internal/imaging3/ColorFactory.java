/*
 * Builds, once at class load, a map from byte keys to every FormatInfo in FormatInfo.snapshotAll,
 * and looks formats up in it by the bytes of their guid.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class ColorFactory {
    private static final Dictionary2<ByteSource, FormatInfo> formats = new Dictionary3<>();

    static {
        for (FormatInfo info : FormatInfo.snapshotAll()) {
            // When two entries share a key the later one replaces the earlier, so the map keeps
            // one FormatInfo per key.
            if (formats.containsKey(info.getPadding().getBytes())) {
                formats.set_Item(info.getPadding().getBytes(), info);
            } else {
                formats.addItem(info.getPadding().getBytes(), info);
            }
        }
    }

    public static FormatInfo getFormatInfo(ImageFormat2 format) {
        // Returns null, not an exception, for a format with no entry.
        return formats.containsKey(format.getGuid().getBytes()) ? formats.get_Item(format.getGuid().getBytes()) : null;
    }
}
