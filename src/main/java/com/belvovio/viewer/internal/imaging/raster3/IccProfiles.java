package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.core.engine.shared.formats.settings.SettingsHolder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.imaging.drawing.shapes3.runtime.resources.embedded.ResourceLocator;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * Loader for ICC color profiles.
 */
public class IccProfiles {
    /**
     * Java's built-in sRGB profile is read once, when the class loads. Every default profile is
     * then built from these bytes.
     */
    private static final byte[] defaultProfileData = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();

    /**
     * Gets and loads the SWOP profile.
     *
     * @return The parsed profile
     */
    public static SettingsHolder getSwopProfile() {
        // The resource is opened again on every call; nothing is cached.
        return new SettingsHolder(loadSystemProfile("rswop.icm"));
    }

    /**
     * Gets and loads the default sRGB profile.
     *
     * @return The parsed profile
     */
    public static SettingsHolder getDefaultProfile() {
        return new SettingsHolder(new BufferStream(defaultProfileData));
    }

    private static AsyncStream loadSystemProfile(String path) {
        // Profiles are looked up under the "System.Drawing" resource group.
        return ResourceLocator.openResource("System.Drawing", path);
    }
}
