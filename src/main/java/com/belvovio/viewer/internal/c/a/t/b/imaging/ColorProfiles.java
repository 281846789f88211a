/*
 * Hands out ICC color profiles wrapped in SourceHolder objects. The sRGB bytes are taken from the
 * Java platform once, when the class loads, and each call wraps them in a new MemoryStream2. The
 * SWOP profile is fetched through ResourceLoader by file name.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.fv.b.resources.ResourceLoader;
import com.belvovio.viewer.internal.c.a.t.b.sources.SourceHolder;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

public class ColorProfiles {

    /**
     * Read once in the static initializer, and this one array is passed to every
     * createDefaultProfile call.
     */
    private final static byte[] defaultProfileData =
            ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();

    /**
     * Returns ICC color profile for SWOP.
     */
    public static SourceHolder createSwopProfile() {
        return new SourceHolder(loadProfile("rswop.icm"));
    }

    /**
     * Returns ICC color profile for sRGB.
     */
    public static SourceHolder createDefaultProfile() {
        return new SourceHolder(new MemoryStream2(defaultProfileData));
    }

    private static Stream2 loadProfile(String name) {
        return ResourceLoader.loadResource("System.Drawing", name);
    }
}
