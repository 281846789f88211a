/*
 * Reads an integer spacing value and stores it in the host's state when it is not negative. It
 * writes the command back with the stored value, including the initial -1 if parse never ran.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class Spacing extends AbstractToken {

    private int spacing;

    public Spacing() {
        // -1 means unset, and applyTo requires a value above -1.
        spacing = -1;
    }

    @Override
    public String getPrefix() {
        return "*rS";
    }

    @Override
    public int parse(String token) {
        // Takes the digits between the two lead characters and the final letter. For example,
        // "*r4S" yields "4".
        String intString = Strings.substring(token, 2, token.length() - 1 - 2);
        spacing = IntFormatter.parseInt(intString);
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // 0 is a valid spacing and is applied. Only negative values are skipped.
        if (spacing > -1) {
            host.getState().setSpacing(spacing);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*r#S", "#", IntFormatter.format(spacing))});
    }
}
