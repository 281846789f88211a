/*
 * Supplies ICC colour profiles wrapped in ContextOptions, taken either from a bundled resource or
 * from the Java runtime's built-in sRGB profile. Each call builds a new stream.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.model.options.ContextOptions;
import com.belvovio.viewer.internal.engine.shared.runtime.components.resources.archives.pak.ResourceLoader;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.io.SeekableStream;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

public class IccProfiles {
    public static ContextOptions getRswopProfile() {
        return new ContextOptions(loadProfile("rswop.icm"));
    }

    public static ContextOptions getSystemProfile() {
        // 1000 is java.awt.color.ColorSpace.CS_sRGB; the profile's bytes are served through an
        // in-memory stream.
        ICC_Profile instance = ICC_Profile.getInstance(1000);
        return new ContextOptions(SeekableStream.fromInputStream(new ByteArrayInputStream(instance.getData())));
    }

    private static SeekableStream loadProfile(String fileName) {
        // Resources are looked up under the System.Drawing group name.
        return ResourceLoader.loadResource("System.Drawing", fileName);
    }
}
