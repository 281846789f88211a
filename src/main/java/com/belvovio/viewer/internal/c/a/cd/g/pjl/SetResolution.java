/*
 * Parses the integer after '=' in a PJL "SET RESOLUTION" line and stores it as the device
 * resolution; toString rebuilds the line from that integer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pjl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class SetResolution extends AbstractToken {

    private int resolution;

    @Override
    public String getText() {
        return "SET RESOLUTION";
    }

    @Override
    public int matchLength(String content) {
        resolution = IntFormatter.parseInt(Strings.trim(Strings.substringFrom(content, Strings.indexOfChar(content, '=') + 1)));
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Any parsed value is set, including zero. The rectangle and paper-size commands derive
        // their scale from this resolution when they apply, so it affects them only if applied
        // first.
        host.getDevice().setResolution((float) this.resolution);
    }

    @Override
    public String toString() {
        return Strings.replacePlaceholder("@PJL SET RESOLUTION=#", "#", IntFormatter.formatInt(resolution));
    }
}
