/*
 * Parses an optional mode and an optional pen number, and on compose sets the state's merge mode.
 * It sends 252 when the mode is 0, when no mode was given or when no pen was given, and the pen
 * number otherwise. UNSET (-1) marks a value that was not parsed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class MergeControl extends TextCommand {
    public static final String MNEMONIC = "MC";
    public static final int UNSET = -1;

    private int mode = UNSET;
    private int pen = UNSET;

    @Override
    public int measureString(String text) {
        int len = 0;
        if (text.length() > 2) {
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");
            // Text longer than two characters but with no tokens, such as "MC ", leaves the
            // mode unset.
            if(st.hasMoreTokens())
                this.mode = Integer.parseInt(st.nextToken());
            if(st.hasMoreTokens())
                this.pen = Integer.parseInt(st.nextToken());
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        // For example, "MC1,5" sets merge mode 5, while "MC1", "MC0,5" and a bare "MC" all set
        // 252. A parsed -1 takes the same path as UNSET.
        if ((this.mode == 0) || (this.mode == UNSET)) {
            processor.getState().setMergeMode(252);
        }
        else {
            if (this.pen == UNSET)
                processor.getState().setMergeMode(252);
            else
                processor.getState().setMergeMode(this.pen);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        if (this.enabled) {
            // Each part is written only if it is set, and the pen always follows a comma, so
            // "MC1,5" is written back unchanged.
            if (this.mode != UNSET)
                sb.append(this.mode);
            if(this.pen != UNSET) {
                sb.append(',');
                sb.append(this.pen);
            }
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public float getPen() {
        return pen;
    }

    public void setPen(int value) {
        this.pen = value;
    }
}
