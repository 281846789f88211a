/*
 * Converts color component arrays through a ColorTransform built from two bundled ICC profiles.
 * The profiles are loaded once and shared by every instance through double-checked locking on a
 * volatile field. Each instance lazily creates its own default ColorCache, so repeated inputs skip
 * the transform.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.icc.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.ResourceLoader;

public class ProfileTransformer {
    private static volatile ColorTransform profileCache = null;
    private static Object cacheLock = new Object();

    private ColorCache colorCache = null;

    public ProfileTransformer() {
    }

    public void transform(double[] src, double[] dst) {
        ColorTransform colorTransform = loadProfiles();

        if (colorCache == null) {
            colorCache = new ColorCache();
        }

        // On a cache miss, the full transform fills dst and the result is stored for later calls
        // with the same src values.
        if (!colorCache.tryGet(src, dst)) {
            colorTransform.transform(src, dst);

            colorCache.put(src, dst);
        }
    }

    private static ColorTransform loadProfiles() {

        if (profileCache == null) {
            synchronized (cacheLock) {
                // The second check inside the lock lets only one thread load. The field is
                // assigned only after both profiles are loaded, and volatile publishes that
                // assignment to other threads.
                if (profileCache == null) {
                    String swopProfileName = "Resources.SWOP2006_Coated3v2.icc";
                    String srgbProfileName = "Resources.sRGB_IEC61966-2-1_black_scaled.icc";
                    ResourceLoader.getInstance();
                    ColorTransform loaded = new ColorTransform();
                    loaded.load(FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/foundation/" + swopProfileName));
                    loaded.load(FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/foundation/" + srgbProfileName));
                    profileCache = loaded;
                }
            }
        }
        return profileCache;
    }
}
