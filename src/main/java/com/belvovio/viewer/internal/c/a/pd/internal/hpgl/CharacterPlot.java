/*
 * Reads an optional pair of numbers after the two-character name. On compose it calls the state's
 * characterPlot with no arguments when nothing was parsed, and with that pair otherwise. toString
 * rebuilds the command text from the same fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class CharacterPlot extends TextCommand {
    public static final String MNEMONIC = "CP";

    private float horizontal = -32769;
    private float vertical = -32769;

    @Override
    public int measureString(String text) {
        int len = 0;
        if (text.length() > 2) {
            // Commas, spaces and plus signs all split tokens, so "CP+1,-2" yields 1 and -2. A
            // single number makes the second nextToken throw NoSuchElementException, and tokens
            // after the second are ignored.
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");
            this.horizontal = Float.parseFloat(st.nextToken());
            this.vertical = Float.parseFloat(st.nextToken());
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        // Without parsed values the no-argument call is used, so the field defaults are never
        // passed to the state.
        if (!this.enabled) {
            processor.getState().characterPlot();
        } else {
            processor.getState().characterPlot(horizontal, vertical);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        if (enabled) {
            sb.append(formatFloat(this.horizontal, null));
            sb.append(',');
            sb.append(formatFloat(this.vertical, null));
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public float getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(float value) {
        this.horizontal = value;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float value) {
        this.vertical = value;
    }
}
