/*
 * Looks up image codec descriptors by format identifier. A static dictionary is filled once, when
 * the class loads, from PageInfo.copyAll(), keyed by each codec's getBounds().toKey(). findCodec
 * queries it with the format's getGuid().toKey().
 */
package com.belvovio.viewer.internal.c.a.s.c.dithering;

import com.belvovio.viewer.internal.c.a.s.a.collections.Dictionary;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.PageInfo;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class CodecRegistry {
    private final static Dictionary<StyleGuid, PageInfo> codecsByType;

    static {
        codecsByType = new Dictionary<StyleGuid, PageInfo>();
        for (PageInfo codec : PageInfo.copyAll()) {
            codecsByType.set_Item(codec.getBounds().toKey(), codec);
        }
    }

    /**
     * Returns null when no entry matches, because the one-element array passed to tryGetValue
     * starts at null.
     */
    public static PageInfo findCodec(ImageFormat2 format) {
        PageInfo[] dummy = {null};
        codecsByType.tryGetValue(format.getGuid().toKey(), dummy);
        return dummy[0];
    }
}
