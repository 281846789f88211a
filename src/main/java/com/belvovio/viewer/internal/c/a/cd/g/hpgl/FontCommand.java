/*
 * Shared base for the FI and FN commands: matchLength reads a font number, applyTo looks it up in
 * the host's font table and sets it on the graphics, and isIndexed tells setFont which of the two
 * commands chose it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.text.style.FontDescriptor;

/**
 * Abstract font command (FI or FN).
 */
abstract class FontCommand extends AbstractToken {
    /**
     * Stays -1 when no number follows the name, which applyTo and formatWithIndex both treat as
     * nothing to do.
     */
    int index = -1;

    public abstract boolean isIndexed();

    @Override
    public int matchLength(String line) {
        if (line.length() > 2) {
            index = IntFormatter.parse(Strings.substring(line, 2));
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        // Only 0 through 32767 reach the font table; any other number is ignored.
        if (index >= 0 && index < 32768) {
            FontDescriptor font = host.getFontTable().get(index);
            host.getGraphics().setFont(font, isIndexed());
        }
    }

    /**
     * With token "FI" and index 5 this gives "FI5;"; a negative index gives the empty string, not
     * "FI;".
     */
    public final String formatWithIndex(String token) {
        if (index >= 0) {
            StringBuilderWrapper sb = new StringBuilderWrapper(token);
            sb.append(index);
            sb.append(';');
            return sb.toString();
        }

        return Strings.EMPTY;
    }
}
