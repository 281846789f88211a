/*
 * Reads one symbol character from an SM command and, when applied, sets it as the graphics symbol
 * mode, or resets symbol mode when none was given.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

/**
 * SM command - an item of symbol mode selection.
 * <p/>
 * SM symbol;Symbol mode selection.
 */
public class SymbolModeCommand extends AbstractToken {
    /**
     * The NUL character stands for no symbol, and applyTo resets symbol mode for it.
     */
    char symbol = '\0';

    @Override
    public String getText() {
        return "SM";
    }

    /**
     * Only the character right after the name is kept, so "SM*" stores '*' and enables its output,
     * while a bare "SM" leaves NUL and prints "SM;".
     */
    @Override
    public int matchLength(String line) {
        if (line.length() > 2) {
            symbol = line.charAt(2);
            enabled = true;
        }

        return 0;
    }

    @Override
    public void applyTo(ContentHost host) {
        if (symbol == '\0') {
            host.getGraphics().resetSymbolMode();
        } else {
            host.getGraphics().setSymbolMode(symbol);
        }
    }

    @Override
    public String toString() {
        if (enabled) {
            return Strings.concat(new String[]{"SM", CharHelper.charToString(symbol), ";"});
        } else {
            return Strings.concat(new String[]{"SM", ";"});
        }
    }
}
