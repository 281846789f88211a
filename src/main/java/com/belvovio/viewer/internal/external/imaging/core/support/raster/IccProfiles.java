package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.core.shared.common.support.sources.SourceWrapper;
import com.belvovio.viewer.internal.external.imaging.core.support.resources.Util;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;

/**
 * ICC profiles manager.
 */
public class IccProfiles {
    /**
     * Creates a profile instance for SWOP (Standard Web Offset Press).
     *
     * @return The SWOP profile.
     */
    public static SourceWrapper createSwopProfile() {
        // Reads the embedded resource "rswop.icm" from the "System.Drawing" resource group.
        return new SourceWrapper(loadResource("rswop.icm"));
    }

    /**
     * Creates a profile from the Java built-in profile with id 1000 (sRGB).
     *
     * @return The built-in profile.
     */
    public static SourceWrapper createSystemProfile() {
        // 1000 equals ColorSpace.CS_sRGB.
        ICC_Profile profile = ICC_Profile.getInstance(1000);
        // Store profile data into a stream
        OutputSink stream = OutputSink.fromInputStream(new ByteArrayInputStream(profile.getData()));

        return new SourceWrapper(stream);
    }

    private static OutputSink loadResource(String name) {
        return Util.loadEmbeddedResource("System.Drawing", name);
    }
}
