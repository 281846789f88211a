/*
 * Supplies profile streams wrapped in StreamHolder. One is read from a bundled resource on each
 * call; the other is built from profile bytes captured once when the class loads.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder;
import com.belvovio.viewer.internal.c.a.t.b.fv.b.resources.ResourceLoader;

import java.awt.color.ICC_Profile;

public class IccProfiles {
    private static final byte[] _pureHexInstance;

    static {
        ICC_Profile profile = ICC_Profile.getInstance(1000);
        _pureHexInstance = profile.getData();
    }

    public static StreamHolder getSwopProfile() {
        return new StreamHolder(startTest("rswop.icm"));
    }

    public static StreamHolder getEmbeddedProfile() {
        // Every call builds a new MemoryStream2 over the bytes captured at class load.
        MemoryStream2 memoryStream2 = new MemoryStream2(_pureHexInstance);
        return new StreamHolder(memoryStream2);
    }

    private static Stream2 startTest(String str) {
        return ResourceLoader.loadResource("System.Drawing", str);
    }
}
