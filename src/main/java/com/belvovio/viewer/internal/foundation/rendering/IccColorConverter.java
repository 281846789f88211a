/*
 * Converts colour component arrays through one ColorTransform shared by the whole process. The
 * transform is loaded once from two bundled ICC profile resources. Each converter instance keeps
 * its own small cache and runs the transform only when that cache reports a miss.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.icc.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ResourceLoader;

public class IccColorConverter {
    /**
     * Volatile so that the double-checked locking in getDefaultProfile publishes a fully loaded
     * transform to other threads.
     */
    private static volatile ColorTransform defaultProfile = null;
    private static Object profileLock = new Object();
    private ColorCache colorCache = null;

    public void convert(double[] src, double[] dest) {
        ColorTransform transform = getDefaultProfile();

        // The cache is created lazily with capacity 4 on the first conversion.
        if (colorCache == null) {
            colorCache = new ColorCache(4);
        }

        // The transform runs and the src/dest pair is recorded only when contains returns false.
        if (!colorCache.contains(src, dest)) {
            transform.transform(src, dest);
            colorCache.add(src, dest);
        }
    }

    private static ColorTransform getDefaultProfile() {
        if (defaultProfile == null) {
            synchronized (profileLock) {
                if (defaultProfile == null) {
                    String profileName = "Resources.SWOP2006_Coated3v2.icc";
                    String secondProfile = "Resources.sRGB_IEC61966-2-1_black_scaled.icc";

                    // Called before the profiles are read; its return value is not kept.
                    ResourceLoader.getInstance();
                    ColorTransform profile = new ColorTransform();
                    // Both profiles are loaded into the same transform, this one first and then
                    // profileName.
                    profile.load(FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/foundation/" + secondProfile));
                    profile.load(FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/foundation/" + profileName));
                    defaultProfile = profile;
                }
            }
        }

        return defaultProfile;
    }
}
