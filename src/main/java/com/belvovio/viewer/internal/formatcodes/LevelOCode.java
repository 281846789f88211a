/*
 * Parses one integer from "*l…O" and stores it. applyTo leaves the host untouched, so the value
 * only shows up again when toString writes "*l#O".
 */
package com.belvovio.viewer.internal.formatcodes;

import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;

public class LevelOCode extends AbstractToken {
    private int level;

    public LevelOCode() {
        // 252 is what toString prints if matchLength never ran.
        this.level = 252;
    }

    @Override
    public String getText() {
        return "*lO";
    }

    @Override
    public int matchLength(final String text) {
        // The text between the "*l" prefix and the final letter is parsed as a whole number.
        this.level = IntFormatter.parse(Strings.substring(text, 2, text.length() - 1 - 2));
        return 0;
    }

    @Override
    public void applyTo(final ContentHost host) {
    }

    @Override
    public String toString() {
        return Strings.concat(new String[]{AbstractToken.emptyText, Strings.replace("*l#O", "#", IntFormatter.toString(this.level))});
    }
}
