/*
 * Parses a list of numbers after the name into bounds and hands that array to the state's
 * setInputWindow on compose. toString writes the list back separated by commas. Only a list of
 * exactly four numbers sets enabled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class InputWindow extends TextCommand {
    public static final String MNEMONIC = "IW";

    private float[] bounds;

    @Override
    public int measureString(String text) {
        int len = 0;
        if (text.length() > 2) {
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");

            // The array is sized by countTokens before reading, so it holds every number given.
            // For example, "IW0,0,100,50" gives length 4 and enables the command; three numbers
            // still fill bounds but leave enabled false.
            this.bounds = new float[st.countTokens()];
            int n = 0;
            while (st.hasMoreTokens()) {
                this.bounds[n++] = Float.parseFloat(st.nextToken());
            }
            if (this.bounds.length == 4) {
                this.enabled = true;
            }
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        // Passes the array held in this command; after a bare "IW" that is null.
        processor.getState().setInputWindow(this.bounds);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        if(enabled){
            for (float p : bounds) {
                sb.append(formatFloat(p, null));
                sb.append(',');
            }
            // Removes the comma written after the last number.
            if(sb.charAt(sb.length()-1) == ',')
                sb.deleteCharAt(sb.length()-1);
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public float[] getBounds() {
        return bounds;
    }

    public void setBounds(float[] value) {
        this.bounds = value;
    }
}
