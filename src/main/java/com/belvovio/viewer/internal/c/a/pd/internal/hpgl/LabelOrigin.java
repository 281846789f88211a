/*
 * Parses one integer after the name and passes it to the label state's setOrigin on compose; a
 * bare command sends the default 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class LabelOrigin extends TextCommand {
    public static final String MNEMONIC = "LO";

    private int origin = 1;

    @Override
    public int measureString(String text) {
        int len = 0;
        // Only the first token is read: "LO 3" and "LO3,9" both give 3. A non-integer such as
        // "LO2.5" throws NumberFormatException.
        if (text.length() > 2) {
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");
            this.origin = Integer.parseInt(st.nextToken());
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        processor.getState().getLabelState().setOrigin(this.origin);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        // The origin is written only when it was parsed, so a bare command stays "LO;".
        if (this.enabled)
            sb.append(this.origin);
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int value) {
        this.origin = value;
    }
}
