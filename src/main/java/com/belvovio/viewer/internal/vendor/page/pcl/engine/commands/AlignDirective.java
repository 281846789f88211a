/*
 * Parses the number between the two-character prefix and the closing letter of a command ending in
 * A. On execution it looks that number up as a page size, combines it with the host's current
 * orientation and sets it on the host. toString rebuilds the command text from the stored number.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.imaging.PaperSizes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class AlignDirective extends AbstractToken {
    private int alignment;

    @Override
    public boolean isEof() {
        return false;
    }

    @Override
    public String getCommand() {
        return "&lA";
    }

    @Override
    public int parse(String data) {
        // The slice starts after the prefix and takes data.length() - 3 characters, which drops
        // the final letter: for "&l26A" it parses "26".
        alignment = IntFormatter.parse(Strings.substring(data, 2, data.length() - 1 - 2));
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
		// The orientation currently held in the page state is applied to the looked-up size before
		// the size is set on the host.
		host.setPageSize(PaperSizes.getPaperSize(alignment, host.getResolution()).withOrientation(host.getPageState().getOrientation()));
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&l#A", "#", IntFormatter.format(alignment))});
    }
}
