/*
 * Builds a lookup table of all codecs once, at class load, keyed by each codec's getMimeTypes
 * value. findCodec returns the entry stored under an image format's getCodecId value, cast to
 * CodecInfo.
 */
package com.belvovio.viewer.internal.core.shared.platform.framework.rendering;

import com.belvovio.viewer.internal.core.shared.platform.framework.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.image.CodecInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;

public final class CodecRegistry
{
    private static final AttributeMap codecsByKey;

    static
    {
        codecsByKey = new AttributeMap();

        for (CodecInfo info : CodecInfo.getAllCodecs())
        {
            codecsByKey.set(info.getMimeTypes(), info);
        }
    }

    public static CodecInfo findCodec(ImageFormat2 format)
    {
        return (CodecInfo) codecsByKey.get(format.getCodecId());
    }
}
