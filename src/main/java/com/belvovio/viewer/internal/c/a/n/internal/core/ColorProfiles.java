/*
 * Supplies ICC color profile data wrapped in SourceHolder objects: either a SWOP profile read from
 * a bundled resource, or the JDK's built-in sRGB profile.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

import com.belvovio.viewer.internal.c.a.n.internal.source.SourceHolder;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.pak2.ResourceLoader;

public class ColorProfiles {

    public static SourceHolder createSwopColorSpace() {

        ByteStream stream = loadProfile("rswop.icm");

        return new SourceHolder(stream);

    }

    public static SourceHolder createSrgbColorSpace() {

        ICC_Profile profile2 = ICC_Profile.getInstance(ColorSpace.CS_sRGB);

        // getData serializes the built-in profile to bytes, which are then exposed as an in-memory
        // stream.
        ByteStream stream2 = ByteStream.fromInputStream(new ByteArrayInputStream(profile2.getData()));

        return new SourceHolder(stream2);

    }

    private static ByteStream loadProfile(String profileName) {

        return ResourceLoader.loadResource("System.Drawing", profileName);

    }

}
