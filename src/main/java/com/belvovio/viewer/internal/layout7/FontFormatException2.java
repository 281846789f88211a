/*
 * Builds RenderSettings objects that carry lazily created rendering hints; the enabled flag can
 * only be read here and starts false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.RenderSettings;

import java.awt.RenderingHints;

public class FontFormatException2 {
    public FontFormatException2() {
    }

    final RenderSettings createRenderer() {
        RenderSettings renderer;
        (renderer = new RenderSettings()).setRenderingHints(getRenderingHints());
        this.isEnabled();
        return renderer;
    }

    private RenderingHints renderingHints;

    public RenderingHints getRenderingHints() {
        if (renderingHints == null) {
            // Created empty on first use and then reused, so each renderer built afterwards gets
            // this same hints object.
            renderingHints = new RenderingHints(null);
        }
        return renderingHints;
    }

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
