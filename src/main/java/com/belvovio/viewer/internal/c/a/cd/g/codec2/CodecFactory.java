/*
 * Builds a CodecSettings object for a numeric codec type. Type 0 gets a new ModelB, and type 2
 * gets a BoxWriter created with false as its model A. Any other value raises
 * UnsupportedFormatException, with the type named through JpxCodecType.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec2;

import com.belvovio.viewer.internal.c.a.cd.b.b.UnsupportedFormatException;
import com.belvovio.viewer.internal.codec.entropy.CodecSettings;
import com.belvovio.viewer.internal.converted.shared.graphics.core.enums.JpxCodecType;
import com.belvovio.viewer.internal.converted.shared.graphics.core.codestream.ModelB;
import com.belvovio.viewer.internal.converted.shared.graphics.core.container.BoxWriter;

public final class CodecFactory {
    public static CodecSettings createCodec(int codecType) {
        CodecSettings codec = new CodecSettings();
        // Settings start disabled, and neither branch changes that, so every returned object is
        // disabled.
        codec.setEnabled(false);

        switch (codecType) {
            case 0:
                codec.setModelB(ModelB.create());
                break;

            case 2:
                codec.setModelA(BoxWriter.create(false));
                break;

            default:
                throw new UnsupportedFormatException("Unsupported codec: " + JpxCodecType.toString(JpxCodecType.class, codecType));
        }

        return codec;
    }
}
