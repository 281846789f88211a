/*
 * Builds colour-profile objects. Each call creates a new AdaptiveResampler, either from an
 * embedded resource stream or from the JDK's built-in sRGB profile.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.archive2.EmbeddedResources;
import com.belvovio.viewer.internal.core.shared.imaging.internal.icc.AdaptiveResampler;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

public class IccProfiles {

    private static final String swopProfileName = "rswop.icm";
    private static final String srgbProfileName = "sRGB_v4_ICC_preference_displayclass.icc";

    public static AdaptiveResampler swopProfile() {
        return new AdaptiveResampler(loadProfile(swopProfileName));
    }

    public static AdaptiveResampler srgbProfile() {
        // The bytes of the JDK's standard sRGB profile are wrapped in an in-memory stream, so no
        // resource file is read here.
        ICC_Profile profile = ICC_Profile.getInstance(ColorSpace.CS_sRGB);
        Stream2 stream = Stream2.fromJava(new ByteArrayInputStream(profile.getData()));
        return new AdaptiveResampler(stream);
    }

    private static Stream2 loadProfile(String name) {
        // Resources are looked up under the "System.Drawing" group.
        return EmbeddedResources.loadResource("System.Drawing", name);
    }
}
