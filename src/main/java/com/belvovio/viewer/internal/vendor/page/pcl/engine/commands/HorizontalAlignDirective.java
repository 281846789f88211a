/*
 * Parses an integer from a command ending in H and, on execution, maps it through PaperSizes to an
 * orientation code that is set on the host. toString prints the raw integer, not the mapped code.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.imaging.PaperSizes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class HorizontalAlignDirective extends AbstractToken {
    private int horizontal;

    @Override
    public String getCommand() {
        return "&lH";
    }

    @Override
    public int parse(String data) {
        horizontal = IntFormatter.parse(Strings.substring(data, 2, data.length() - 1 - 2));
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
		// Any parsed integer goes to the lookup, with no range check here, unlike the orientation
		// command ending in O.
		host.setOrientationCode(PaperSizes.getOrientationCode(horizontal));
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&l#H", "#", IntFormatter.format(horizontal))});
    }
}
