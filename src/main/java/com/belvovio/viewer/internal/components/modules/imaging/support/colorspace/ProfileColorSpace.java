/*
 * Wraps two profile converters as a four-component CMYK java.awt ColorSpace. The constructor loads
 * one CachingConverter with the source profile and then the destination profile, for toRGB. It
 * loads a second converter with the same pair in reverse order, for fromRGB. A profile that fails
 * validation is replaced by IccProfiles' SWOP profile on the source side, or by its system profile
 * on the destination side.
 */
package com.belvovio.viewer.internal.components.modules.imaging.support.colorspace;

import com.belvovio.viewer.internal.c.a.cd.g.values.CachingConverter;
import com.belvovio.viewer.internal.c.a.cd.g.values.ProfileTransform;
import com.belvovio.viewer.internal.c.a.cd.g.values.ValidationException;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.core.shared.common.support.sources.SourceWrapper;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.color.ColorSpace;

public class ProfileColorSpace extends ColorSpace {
    private ProfileTransform toRgbTransform;
    private ProfileTransform fromRgbTransform;

    /**
     * Creates a new instance of <code>ProfileColorSpace</code>.
     *
     * @param sourceProfile       source (color space) profile.
     * @param destinationProfile  destination (RGB) profile.
     */
    public ProfileColorSpace(SourceWrapper sourceProfile, SourceWrapper destinationProfile) {
        // The space is declared as CMYK with four components whatever the source profile holds, so
        // callers of toRGB pass four values.
        super(ColorSpace.TYPE_CMYK, 4);        
        
        final OutputSink src = sourceProfile.getSource();
        final OutputSink dest = destinationProfile.getSource();
        
        this.toRgbTransform = new CachingConverter();
        try {
            this.toRgbTransform.addProfile(src);
        } catch (final ValidationException ex) {
            // The fallback call is outside any try, so if the replacement profile also fails
            // validation, the exception leaves the constructor.
            this.toRgbTransform.addProfile(IccProfiles.createSwopProfile().getSource());
        }
        try {
            this.toRgbTransform.addProfile(dest);
        } catch (final ValidationException ex) {
            this.toRgbTransform.addProfile(IccProfiles.createSystemProfile().getSource());
        }
        this.fromRgbTransform = new CachingConverter();
        try {
            // Destination comes first here, so this converter's chain is the reverse of the one in
            // toRgbTransform.
            this.fromRgbTransform.addProfile(dest);
        } catch (final ValidationException ex) {
            this.fromRgbTransform.addProfile(IccProfiles.createSystemProfile().getSource());
        }
        try {
            this.fromRgbTransform.addProfile(src);
        } catch (final ValidationException ex) {
            this.fromRgbTransform.addProfile(IccProfiles.createSwopProfile().getSource());
        }
    }

    @Override
    public float[] toRGB(final float[] cmyk) {
        final float[] result = new float[3];
        // The converter fills the caller-provided array, which has three slots because the
        // destination side is RGB.
        this.toRgbTransform.transform(cmyk, result);
        return result;
    }

    @Override
    public float[] fromRGB(final float[] rgb) {
        final float[] result = new float[4];
        this.fromRgbTransform.transform(rgb, result);
        return result;
    }

    @Override
    public float[] toCIEXYZ(final float[] colorvalue) {
        // The toRGB result goes to the platform sRGB space unchanged, so the XYZ values treat the
        // destination RGB as sRGB.
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(this.toRGB(colorvalue));
    }

    @Override
    public float[] fromCIEXYZ(final float[] colorvalue) {
        return this.fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(colorvalue));
    }
}
