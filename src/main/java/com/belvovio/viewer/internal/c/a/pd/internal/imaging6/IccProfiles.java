/*
 * Supplies two colour profiles as Color2 objects. The RSWOP profile is read from an embedded
 * resource, while the sRGB profile comes from the Java platform's built-in ICC data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.colormanagement.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.core.resources.ResourcesLoader;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

public class IccProfiles {
    private static final String rswopProfileFile = "rswop.icm";
    private static final String srgbProfileFile = "sRGB_v4_ICC_preference_displayclass.icc";

    public static Color2 loadRswopProfile() {
        return new Color2(loadResource(rswopProfileFile));
    }

    public static Color2 loadSrgbProfile() {
        // The bytes from getData are wrapped in an in-memory Stream, so Color2 receives the same
        // stream type as it does for the resource-based profile.
        ICC_Profile profile = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
        Stream stream = Stream.fromJava(new ByteArrayInputStream(profile.getData()));
        return new Color2(stream);
    }

    private static Stream loadResource(String fileName) {
        return ResourcesLoader.loadResource("System.Drawing", fileName);
    }
}
