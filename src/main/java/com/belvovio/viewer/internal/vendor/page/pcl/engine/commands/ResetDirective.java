/*
 * On execution, resets the left and right margins of the page state together when either boundary
 * has moved from its default, and otherwise leaves them alone. parse reads nothing, and toString
 * always yields the character 9 after the base prefix.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class ResetDirective extends AbstractToken {

    @Override
    public String getCommand() {
        return "9";
    }

    @Override
    public int parse(String content1) {
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        boolean resetCursor = false;

        // left boundary differs from its default
        if (host.getPageState().getLeftBoundary().getValue() != host.getPageState().getDefaultLeftMargin()) {
            resetCursor = true;
        }

        // right boundary differs from the page's right edge
        if (host.getPageState().getRightBoundary().getExtent() != host.getPageSettings().getRightEdge()) {
            resetCursor = true;
        }
        // Both margins are reset even when only one boundary differs, so a moved left boundary
        // also restores the right margin.
        if (resetCursor) {
            host.getPageState().resetLeftMargin();
            host.getPageState().resetRightMargin();
        }
    }


    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, "9"});
    }

}
