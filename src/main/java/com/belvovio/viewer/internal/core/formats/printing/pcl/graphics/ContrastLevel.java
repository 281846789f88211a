/*
 * Reads an optional integer contrast level from its command token. When applied, it stores the
 * level in the host's state only if the value lies in 0..5, and it writes the command back with
 * the stored level.
 */
package com.belvovio.viewer.internal.core.formats.printing.pcl.graphics;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * Command for setting image contrast level.
 */
public class ContrastLevel extends AbstractToken {

    private int level;

    @Override
    public String getPrefix() {
        return "*bM";
    }

    @Override
    public int parse(String token) {
        // A three-character token such as "*bM" has no digits between the lead characters and the
        // final letter, so it means level 0.
        if (token.length() == 3) {
            this.level = 0;
        } else {
            String intString = Strings.substring(token, 2, token.length() - 1 - 2);
            this.level = IntFormatter.parseInt(intString);
        }
        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // A level outside 0..5 is skipped and the host state keeps its previous level. Unlike
        // AlignmentMode, the field is left as parsed, so toString still prints the rejected value.
        if (this.level >= 0 && this.level <= 5) {
            host.getState().setLevel(this.level);
        }
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{emptyText, Strings.replace("*b#M", "#", IntFormatter.format(this.level))});
    }
}
