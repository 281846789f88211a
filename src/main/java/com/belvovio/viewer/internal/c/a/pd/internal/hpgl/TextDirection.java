/*
 * Parses a text direction index and an optional render mode index and sets both on the label state
 * on compose. Both are always sent, so a bare command applies the RIGHT and NORMAL defaults.
 * toString writes the two enum ordinals. The class shares its simple name with the graphics
 * TextDirection enum, so that enum is written with its full package name throughout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.RenderMode;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class TextDirection extends TextCommand {
    public static final String MNEMONIC = "DV";

    private com.belvovio.viewer.internal.c.a.pd.internal.graphics.TextDirection direction = com.belvovio.viewer.internal.c.a.pd.internal.graphics.TextDirection.RIGHT;
    private RenderMode mode = RenderMode.NORMAL;

    @Override
    public int measureString(String text) {
        int len = 0;
        if (text.length() > 2) {
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");
            // The number indexes the array returned by copyValues(), so 0 picks its first element.
            // A number outside the array throws ArrayIndexOutOfBoundsException, and a non-integer
            // throws NumberFormatException.
            this.direction = com.belvovio.viewer.internal.c.a.pd.internal.graphics.TextDirection.copyValues()[Integer.parseInt(st.nextToken())];
            if (st.hasMoreTokens()) {
                // The render mode is optional and indexed the same way; when it is absent, the
                // current mode, NORMAL by default, is kept.
                this.mode = RenderMode.copyValues()[Integer.parseInt(st.nextToken())];
            }
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        processor.getState().getLabelState().setTextDirection(this.direction);
        processor.getState().getLabelState().setRenderMode(this.mode);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        if (this.enabled) {
            // Both values are written when enabled, even if only the direction was parsed, so the
            // default render mode appears as a second number.
            sb.append(this.direction.ordinal());
            sb.append(',');
            sb.append(this.mode.ordinal());
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.graphics.TextDirection getDirection() {
        return direction;
    }

    public void setDirection(com.belvovio.viewer.internal.c.a.pd.internal.graphics.TextDirection value) {
        this.direction = value;
    }

    public RenderMode getMode() {
        return mode;
    }

    public void setMode(RenderMode value) {
        this.mode = value;
    }
}
