/*
 * Reads a line-spacing value from a command ending in D and hands it to the page state on
 * execution. The value is held as an int, so fractional input is converted during parse.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class DistanceDirective extends AbstractToken {
    private int distance;

    @Override
    public String getCommand() {
        return "&lD";
    }

    @Override
    public int parse(String data) {
        data = Strings.substring(data, 2, data.length() - 1 - 2);
        // Text with a decimal point, such as "6.5", is parsed as a float and then converted with
        // TypeHelper.toInt. Digit-only text such as "6" goes straight to the integer parser.
        if (Strings.indexOf(data, '.') > -1) {
            distance = TypeHelper.toInt(FloatUtils.parseFloat(data, plainStyle));
        } else {
            distance = IntFormatter.parse(data);
        }
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        host.getPageState().setLineSpacing(distance);
    }

    @Override
    public String toString() {
        // toString shows the converted int, so fractional input is not reproduced as it was
        // written.
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&l#D", "#", IntFormatter.format(distance))});
    }
}
