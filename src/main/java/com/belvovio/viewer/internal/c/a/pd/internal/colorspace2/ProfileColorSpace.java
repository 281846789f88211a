/*
 * Presents a CMYK colour space backed by two ICC transforms. The one serving toRGB is loaded with
 * the CMYK profile and then the RGB profile; the one serving fromRGB is loaded in the reverse
 * order. Any profile stream that fails with InvalidProfileException is replaced by a bundled
 * profile from IccProfiles. CIE XYZ conversions chain these two methods with the platform sRGB
 * space.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.icc2.IccColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.icc2.InvalidProfileException;
import com.belvovio.viewer.internal.c.a.pd.internal.icc2.IccProfile;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;

import java.awt.color.ColorSpace;

public class ProfileColorSpace extends ColorSpace
{
    private IccColorTransform toRgbTransform;
    private IccColorTransform fromRgbTransform;


    /**
     * The CMYK fallback comes from IccProfiles.loadRswopProfile and the RGB fallback from
     * loadSrgbProfile. The same cmyk and rgb streams are passed to both transforms.
     */
    public ProfileColorSpace( com.belvovio.viewer.internal.pdf.internal.color.Color2 cmykProfile, com.belvovio.viewer.internal.pdf.internal.color.Color2 rgbProfile )
    {
        super( ColorSpace.TYPE_CMYK, 4 );

        Stream cmyk = cmykProfile.getStream();
        Stream rgb = rgbProfile.getStream();

        this.toRgbTransform = new IccProfile();
        try
        {
            toRgbTransform.load( cmyk );
        }
        catch ( InvalidProfileException ipe )
        {
            toRgbTransform.load( IccProfiles.loadRswopProfile().getStream() );
        }

        try
        {
            toRgbTransform.load( rgb );
        }
        catch ( InvalidProfileException ipe )
        {
            toRgbTransform.load( IccProfiles.loadSrgbProfile().getStream() );
        }

        this.fromRgbTransform = new IccProfile();
        try
        {
            fromRgbTransform.load( rgb );
        }
        catch ( InvalidProfileException ipe )
        {
            fromRgbTransform.load( IccProfiles.loadSrgbProfile().getStream() );
        }

        try
        {
            fromRgbTransform.load( cmyk );
        }
        catch ( InvalidProfileException ipe )
        {
            fromRgbTransform.load( IccProfiles.loadRswopProfile().getStream() );
        }
    }

    @Override
    public float[] toRGB( float[] colorvalue )
    {
        float[] result = new float[3];
        // The transform fills a new 3-element array on each call; fromRGB does the same with 4
        // elements.
        toRgbTransform.transform( colorvalue, result );
        return result;
    }


    @Override
    public float[] fromRGB( float[] rgbvalue )
    {
        float[] result = new float[4];
        fromRgbTransform.transform( rgbvalue, result );
        return result;
    }


    @Override
    public float[] toCIEXYZ( float[] colorvalue )
    {
        ColorSpace defaultRgb = ColorSpace.getInstance( ColorSpace.CS_sRGB );
        // Goes from CMYK to RGB through the profile, then from RGB to XYZ with the sRGB space;
        // fromCIEXYZ runs the same chain backwards.
        return defaultRgb.toCIEXYZ( this.toRGB( colorvalue ) );
    }


    @Override
    public float[] fromCIEXYZ( float[] colorvalue )
    {
        ColorSpace space = ColorSpace.getInstance( ColorSpace.CS_sRGB );

        float[] rgb = space.fromCIEXYZ( colorvalue );

        return this.fromRGB( rgb );
    }
}
