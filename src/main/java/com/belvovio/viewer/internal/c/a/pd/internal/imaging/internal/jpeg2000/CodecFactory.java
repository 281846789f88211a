/*
 * Builds an EncoderSettings for a numeric codec id: the settings always start with
 * setEnabled(false), codec 0 takes its palette from ColorProfile.createDefault(), codec 2 from
 * ImageWriter2.create(), and every other value, 1 included, throws NotSupportedException before
 * anything is returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder.EncoderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageio.ColorProfile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagewrite.ImageWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.system.NotSupportedException;

public final class CodecFactory {
    /**
     * Creates encoder object for specified codec.
     *
     * @param codec Codec type.
     * @return EncoderSettings object.
     */
    public static EncoderSettings createCodec(int codec) {
        EncoderSettings result = new EncoderSettings();
        result.setEnabled(false);
        switch (codec) {
            case 0:
                result.setPalette(ColorProfile.createDefault());
                break;
            case 2:
                result.setPalette(ImageWriter2.create());
                break;
            default:
                // The message renders the rejected id through EnumHelper.toString with
                // EnumHelper.class as the type argument.
                throw new NotSupportedException("Unsupported codec: " + EnumHelper.toString(EnumHelper.class, codec));
        }
        return result;
    }

    /**
     * Private so the class is used only through its static method.
     */
    private CodecFactory() {
    }
}
