/*
 * Handles the parameterless "IN" command: matchLength reads nothing, applyTo calls the drawer's
 * initialize, and toString always returns "IN;".
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglInitialize extends AbstractToken {

    @Override
    public String getText() {
        return "IN";
    }

    @Override
    public int matchLength(String str) {
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // No state is kept on this token, so every "IN" makes the same single call.
        host.getDrawer().initialize();
    }

    @Override
    public String toString() {
        return Strings.concat(new String[] {"IN", ";"});
    }
}
