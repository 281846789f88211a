/*
 * Supplies ICC profile data as ContentSource objects: one read from a named system resource, and
 * one from profile bytes taken once from the Java platform when the class loads.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.components.imaging.core.system.sources.ContentSource;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.pak.ResourceLoader;

import java.awt.color.ICC_Profile;

public class IccProfiles {
    private static final byte[] profileData = ICC_Profile.getInstance(1000).getData();

    public static ContentSource loadSwopProfile() {
        return new ContentSource(loadSystemProfile("rswop.icm"));
    }

    public static ContentSource loadEmbeddedProfile() {
        // Every call wraps the same static byte array.
        ByteArrayStream stream = new ByteArrayStream(profileData);
        return new ContentSource(stream);
    }

    private static Stream2 loadSystemProfile(String name) {
        return ResourceLoader.loadResource("System.Drawing", name);
    }
}
