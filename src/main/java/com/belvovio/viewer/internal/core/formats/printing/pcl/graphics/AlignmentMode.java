/*
 * Reads the integer argument of an alignment command, passes it to the host's alignment setting
 * when applied, and writes it back in the same form. A value outside 0..3 is replaced by 0 before
 * use.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * Command for setting alignment mode.
 */
public class AlignmentMode extends AbstractToken {

    /**
     * Starts at 0. Keeps whatever parse read until applyTo replaces a value outside 0..3 with 0.
     */
    private int alignment;

    @Override
    public String getPrefix() {
        return "*rA";
    }

    @Override
    public int parse(String token) {
        // Starts at index 2 and takes the token length minus three characters, so the two lead
        // characters and the final letter are left out. For example, "*r3A" yields "3".
        String intString = Strings.substring(token, 2, token.length() - 1 - 2);
        alignment = IntFormatter.parseInt(intString);
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // The field itself is overwritten, so a later toString shows the reset value. For example,
        // 7 becomes 0 and prints as "*r0A".
        if (alignment < 0 || alignment > 3) {
            alignment = 0;
        }
        host.setAlignment(alignment);
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*r#A", "#", IntFormatter.format(alignment))});
    }
}
