/*
 * Keeps a single deprecated flag on top of ContextOptions, which the constructor sets to false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg.options;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

@Deprecated
public class JpegLegacyOptions extends ContextOptions {
    private boolean enabled;

    public JpegLegacyOptions() {
        this.enabled = false;
    }

    @Deprecated
    public boolean isEnabled3() {
        return this.enabled;
    }
}
