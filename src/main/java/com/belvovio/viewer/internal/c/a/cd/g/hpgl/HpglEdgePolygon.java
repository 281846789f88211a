/*
 * Handles the parameterless "EP" command: matchLength reads nothing, applyTo makes one fixed call
 * to the drawer's edgePolygon, and toString always returns "EP;".
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class HpglEdgePolygon extends AbstractToken {

    @Override
    public String getText() {
        return "EP";
    }

    @Override
    public int matchLength(String str) {
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Both arguments are constants, so every "EP" token makes the same call.
        host.getDrawer().edgePolygon(false, 0);
    }

    @Override
    public String toString() {
        return Strings.concat(new String[] {"EP", ";"});
    }
}
