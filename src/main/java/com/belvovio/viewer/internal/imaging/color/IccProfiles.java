/*
 * Supplies ICC colour profiles wrapped as ImageData: the default from Java's built-in sRGB profile
 * bytes, read once at class load, and a SWOP profile loaded by name from a resource group.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.pak.ResourceLoader;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

public class IccProfiles {
    /**
     * sRGB color profile data.
     * */
    private static final byte[] iccData = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();

    public static ImageData getSwopProfile() {
        return new ImageData(loadProfile("rswop.icm"));
    }

    public static ImageData getDefaultProfile() {
        // Every call wraps the same shared byte array in a new stream.
        return new ImageData(new ByteArrayStream(iccData));
    }

    private static Stream2 loadProfile(String name) {
        return ResourceLoader.loadResource("System.Drawing", name);
    }
}
