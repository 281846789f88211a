/*
 * Builds IccProfile objects for the two profiles the converters default to: an RSWOP CMYK profile
 * read from a bundled resource and the sRGB profile that ships with Java. Each call loads and
 * wraps a new profile.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.icc.IccProfile;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

public class IccProfiles {

    private static final String RSWOP_ICM = "rswop.icm";
    private static final String SRGB_ICC = "sRGB_v4_ICC_preference_displayclass.icc";

    public static IccProfile getRswopProfile() {
        return new IccProfile(loadProfile(RSWOP_ICM));
    }

    public static IccProfile getSrgbProfile() {
        // The platform's sRGB profile bytes are wrapped in a Stream2 so IccProfile can read them.
        ICC_Profile profile = ICC_Profile.getInstance(ICC_ColorSpace.CS_sRGB);
        Stream2 stream = Stream2.fromJava(new ByteArrayInputStream(profile.getData()));

        return new IccProfile(stream);
    }

    private static Stream2 loadProfile(String fileName) {
        // Reads the named file from the resource group registered as System.Drawing.
        return ResourceLoader.getResourceStream("System.Drawing", fileName);
    }
}
