/*
 * Parses one or two numbers after the name and writes them back in toString. compose leaves the
 * composer state unchanged, so these values only survive in the command text. UNSET marks a second
 * value that was not given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class ExtraSpace extends TextCommand {
    public static final String MNEMONIC = "ES";
    public static final int UNSET = -32868;
    public static final int UNSET_ALT = -32867;

    private float spaceX = UNSET;
    private float spaceY = UNSET;

    @Override
    public int measureString(String text) {
        int len = 0;
        // The second number is optional: "ES1" leaves spaceY at UNSET, and toString then writes
        // just "ES1;". A string such as "ES " passes the length check but has no tokens, so the
        // first nextToken throws NoSuchElementException.
        if (text.length() > 2) {
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");
            this.spaceX = Float.parseFloat(st.nextToken());
            if (st.hasMoreTokens())
                this.spaceY = Float.parseFloat(st.nextToken());
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        // extra space is not applied when composing
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        if(this.enabled) {
            sb.append(formatFloat(this.spaceX, null));
            // Comparing against UNSET keeps an omitted second value out of the output.
            if (this.spaceY != UNSET) {
                sb.append(',');
                sb.append(formatFloat(this.spaceY, null));
            }
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public float getSpaceX() {
        return spaceX;
    }

    public void setSpaceX(float value) {
        this.spaceX = value;
    }

    public float getSpaceY() {
        return spaceY;
    }

    public void setSpaceY(float value) {
        this.spaceY = value;
    }
}
