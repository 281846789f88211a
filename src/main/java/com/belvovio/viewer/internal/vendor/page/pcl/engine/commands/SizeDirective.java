/*
 * Parses a decimal number from a command with a k prefix ending in H and, on execution, stores it
 * as the page state's horizontal motion index.
 */
package com.belvovio.viewer.internal.vendor.page.pcl.engine.commands;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class SizeDirective extends AbstractToken {
    private float size;

    @Override
    public String getCommand() {
        return "&kH";
    }

    @Override
    public int parse(String data) {
        data = Strings.substring(data, 2, data.length() - 1 - 2);
        // The slice between prefix and closing letter is parsed as a float, so "&k10.5H" yields
        // 10.5.
        size = FloatUtils.parseFloat(data, plainStyle);
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
		// Unlike the vertical motion index there is no range check, so any parsed value, including
		// a negative one, is applied.
		host.getPageState().setHorizontalMotionIndex(size);
    }

    @Override
    public String toString() {
        String s = formatNumber(size, fourDigitStyle);
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("&k#H", "#", s)});
    }
}
