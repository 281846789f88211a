/*
 * Reads a top-margin value from a command ending in E and sets it on the page state when executed.
 * A missing number counts as zero, and fractional values are converted to int during parse.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class EdgeDirective extends AbstractToken {
    private int elevation;

    @Override
    public String getCommand() {
        return "&lE";
    }

    @Override
    public int parse(String data) {
        // Three characters means only the two-character prefix and the closing letter, with no
        // number, as in "&lE". That case sets zero instead of parsing an empty string.
        if (data.length() == 3) {
            elevation = 0;
        } else {
            String edgeData = Strings.substring(data, 2, data.length() - 1 - 2);
            // As in the line-spacing command, a decimal point selects float parsing followed by
            // TypeHelper.toInt; otherwise the integer parser is used.
            if (Strings.indexOf(edgeData, '.') > -1) {
                this.elevation = TypeHelper.toInt(FloatUtils.parseFloat(edgeData, plainStyle));
            } else {
                elevation = IntFormatter.parse(edgeData);
            }
        }

        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        host.getPageState().setTopMargin(elevation);
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&l#E", "#", IntFormatter.format(elevation))});
    }
}
