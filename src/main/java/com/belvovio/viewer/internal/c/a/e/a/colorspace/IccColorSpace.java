/*
 * Wraps a pair of ICC-based transforms so that AWT can treat four-component CMYK values as a
 * ColorSpace. The constructor builds one transform from the CMYK profile to the RGB profile and
 * one in the opposite direction. Whenever a supplied profile fails to load with IccCurveTag, it
 * substitutes a stock profile from IccProfiles. toRGB and fromRGB run these transforms directly,
 * and the CIEXYZ methods go through the built-in sRGB space on top of them.
 */
package com.belvovio.viewer.internal.c.a.e.a.colorspace;

import com.belvovio.viewer.internal.colorprofile.clut.CachedTransform;
import com.belvovio.viewer.internal.colorprofile.clut.ColorTransform2;
import com.belvovio.viewer.internal.colorprofile.clut.IccCurveTag;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.model.options.ContextOptions;
import com.belvovio.viewer.internal.graphics.engine.drawing.io.streams.SeekableStream;

import java.awt.color.ColorSpace;

public class IccColorSpace extends ColorSpace {

    /**
     * Fed the CMYK profile first and then the RGB profile; fromRgbTransform gets the same two in
     * the reverse order.
     */
    private ColorTransform2 toRgbTransform;
    private ColorTransform2 fromRgbTransform;

    public IccColorSpace(ContextOptions cmykProfile, ContextOptions rgbProfile) {
        super(ColorSpace.TYPE_CMYK, 4);

        SeekableStream cmyk = cmykProfile.getSettings();
        SeekableStream rgb = rgbProfile.getSettings();

        toRgbTransform = new CachedTransform();
        try {
            toRgbTransform.readProfile(cmyk);
        } catch (IccCurveTag ignored) {
            // Only the first read is guarded, so if the fallback profile also fails, the
            // IccCurveTag leaves the constructor.
            toRgbTransform.readProfile(IccProfiles.getRswopProfile().getSettings());
        }
        try {
            toRgbTransform.readProfile(rgb);
        } catch (IccCurveTag ignored) {
            toRgbTransform.readProfile(IccProfiles.getSystemProfile().getSettings());
        }

        fromRgbTransform = new CachedTransform();
        try {
            fromRgbTransform.readProfile(rgb);
        } catch (IccCurveTag ignored) {
            fromRgbTransform.readProfile(IccProfiles.getSystemProfile().getSettings());
        }
        try {
            fromRgbTransform.readProfile(cmyk);
        } catch (IccCurveTag ignored) {
            fromRgbTransform.readProfile(IccProfiles.getRswopProfile().getSettings());
        }

    }

    @Override
    public float[] toRGB(float[] colorvalue) {
        // A new three-element array is filled on every call, so results are never shared between
        // callers.
        float[] rgb = new float[3];
        toRgbTransform.transform(colorvalue, rgb);
        return rgb;
    }

    @Override
    public float[] fromRGB(float[] rgbvalue) {
        float[] cmyk = new float[4];
        fromRgbTransform.transform(rgbvalue, cmyk);
        return cmyk;
    }

    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(toRGB(colorvalue));
    }

    @Override
    public float[] fromCIEXYZ(float[] colorvalue) {
        return fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(colorvalue));
    }
}
