/*
 * Sets up an ICC colour conversion from a SWOP profile and an sRGB profile, and turns float pixels
 * into three bytes by multiplying each converted channel by 255.
 */
package com.belvovio.viewer.internal.rendering.converters;

import com.belvovio.viewer.internal.drawing3.ColorTransformRelease;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.IccColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;

public class HsvToRgbConverter extends IccColorConverter {
    public HsvToRgbConverter() {
        ColorTransformRelease swop = IccProfiles.loadSwopProfile().open();
        // The nested try blocks close each profile release even when opening the second one or
        // initialising the converters fails; the profile values are disposed only after
        // initConverters returns.
        try {
            ColorTransformRelease srgb = IccProfiles.loadSrgbProfile().open();
            try {
                initConverters(swop, srgb, false, false);
                srgb.getValue().dispose();
                swop.getValue().dispose();
            } finally {
                srgb.dispose();
            }
        } finally {
            swop.dispose();
        }
    }

    public byte[] toRgbBytes(float[] pixel) {
        return hsvToRgbBytes(pixel);
    }

    private byte[] hsvToRgbBytes(float[] pixel) {
        float[] result = new float[3];
        getCachingConverter().convertCached(pixel, result);
        byte component1 = TypeHelper.toByte(result[0] * 255.0f);
        byte component2 = TypeHelper.toByte(result[1] * 255.0f);
        byte component3 = TypeHelper.toByte(result[2] * 255.0f);

        return new byte[] { component1, component2, component3 };
    }
}
