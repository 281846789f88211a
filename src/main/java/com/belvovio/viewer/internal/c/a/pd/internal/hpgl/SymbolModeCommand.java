/*
 * Parses a single symbol character and, when composed, sets the plotter's symbol mode to it, or
 * clears the mode if no symbol was given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class SymbolModeCommand extends TextCommand {
    public static final String OPERATOR_TAG = "SM";
    char symbol = '\0';

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // Only the first character after the tag is kept: "SM*" and "SM*x" both set '*'.
            symbol = s.charAt(2);
            enabled = true;
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The NUL default marks a bare command, so "SM" alone clears the symbol mode.
        if (symbol == '\0') {
            composer.getPlotter().clearSymbolMode();
        } else {
            composer.getPlotter().setSymbolMode(symbol);
        }
    }

    @Override
    public String toString() {
        return enabled ? OPERATOR_TAG + String.valueOf(symbol) + ';' : OPERATOR_TAG + ';';
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public char getSymbol() {
        return symbol;
    }

    public void setSymbol(char symbol) {
        this.symbol = symbol;
    }
}
