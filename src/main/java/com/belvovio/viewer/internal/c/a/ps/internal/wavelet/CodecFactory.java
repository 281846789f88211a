/*
 * Builds a ContextState for a numeric codec code: the context starts inactive and gets a primary
 * writer from Jpeg2000Writer for code 0 or from Jp2FileWriter for code 2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.wavelet;

import com.belvovio.viewer.internal.c.a.ps.errors.common.CodecException;
import com.belvovio.viewer.internal.drawing.core.ps.internal.codec.CodecType;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.ContextState;
import com.belvovio.viewer.internal.drawing.core.ps.internal.jp2.Jp2FileWriter;
import com.belvovio.viewer.internal.drawing.core.ps.internal.codestream.Jpeg2000Writer;

/**
 *  Codecs factory.
 */
public final class CodecFactory {
    public static ContextState createCodec(int codec) {
        ContextState context = new ContextState();
        context.setActive(false);
        // Any other code, including 1, is rejected with a CodecException whose message names the
        // code through CodecType.
        switch (codec) {
            case 0:
                context.setPrimary(Jpeg2000Writer.create());
                break;
            case 2:
                context.setPrimary(Jp2FileWriter.create());
                break;
            default:
                throw new CodecException("Unsupported codec: " + CodecType.toString(CodecType.class, codec));
        }

        return context;
    }

    private CodecFactory() {
    }
}
