/*
 * Handles the right side the way the left-indent tag handles the left. A decimal parsed with
 * plainStyle is stored as it is, is converted with PageLayoutUtils.mmToCm only when handed to the
 * host's layout settings, and is printed raw with twoDigitStyle into "&l#Z".
 */
package com.belvovio.viewer.internal.richtext.format;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class RightIndentTag extends AbstractToken {
    private float rightIndent;

    @Override
    public String getCode() {
        return "&lZ";
    }

    @Override
    public int parse(String args) {
        this.rightIndent = FloatUtils.parseFloat(Strings.substring(args, 2, args.length()
                - 1 - 2), plainStyle);
        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        host.getLayoutSettings().setRightIndent(PageLayoutUtils.mmToCm(this.rightIndent));
    }

    @Override
    public String toString() {
        // toString prints the stored, unconverted value, so the text shows the parsed number
        // rather than what the host received.
        float printValue = this.rightIndent;
        return Strings.concatAll(new String[]{emptyText, Strings.replace("&l#Z", "#",
                FloatUtils.toString(printValue, twoDigitStyle))});
    }
}
