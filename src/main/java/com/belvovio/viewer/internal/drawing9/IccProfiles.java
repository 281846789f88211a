/*
 * Supplies ICC color profiles wrapped in SourceWrapper. The embedded one comes from the sRGB
 * profile built into Java, read once when the class loads, and the SWOP one is located as a named
 * resource on every call.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.ported.graphics.system.core.icc.SourceWrapper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.ported.graphics.system.runtime.resources.loader.ResourceLocator;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;

public class IccProfiles {

    private static final byte[] iccData = ICC_Profile.getInstance(ICC_ColorSpace.CS_sRGB).getData();

    public static SourceWrapper getSwopProfile() {
        return new SourceWrapper(loadIccProfile("rswop.icm"));
    }

    public static SourceWrapper getEmbeddedProfile() {
        return new SourceWrapper(new BufferStream(iccData));
    }

    private static AsyncStream loadIccProfile(String resourceName) {
        return ResourceLocator.locate("System.Drawing", resourceName);
    }
}
