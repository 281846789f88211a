/*
 * Escape command without a value that moves the composer's cursor Y to the page height and is
 * always rendered as the fixed TEMPLATE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclescapes;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

public class PclCursorOrigin extends TextCommand {
    public static final String CODE = "*cT";
    public static final String TEMPLATE = "*c0T";

    @Override
    public int measureString(String text) {
        // Nothing is parsed because the command carries no value.
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getCursor().setY(composer.getPage().getHeight());
    }

    @Override
    public String toString() {
        return escapeTag + TEMPLATE;
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getOrigin() {
        return 0;
    }
}
