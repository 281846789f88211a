/*
 * Parses a two-number direction after the name and passes it to the label state's setDirection on
 * compose. compose always sends the fields, so a bare command applies the defaults 1 and 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class Direction extends TextCommand {
    public static final String MNEMONIC = "DR";

    private float directionX = 1;
    private float directionY = 0;

    @Override
    public int measureString(String text) {
        int len = 0;
        // Both numbers are required: with one token, the second nextToken throws
        // NoSuchElementException. Tokens after the second are ignored.
        if (text.length() > 2) {
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");
            this.directionX = Float.parseFloat(st.nextToken());
            this.directionY = Float.parseFloat(st.nextToken());
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        processor.getState().getLabelState().setDirection(this.directionX, this.directionY);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        // The values are written only when they were parsed, so a bare command gives "DR;" even
        // after setters changed the fields.
        if (this.enabled) {
            sb.append(formatFloat(this.directionX, null));
            sb.append(',');
            sb.append(formatFloat(this.directionY, null));
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public float getDirectionX() {
        return directionX;
    }

    public void setDirectionX(float value) {
        this.directionX = value;
    }

    public float getDirectionY() {
        return directionY;
    }

    public void setDirectionY(float value) {
        this.directionY = value;
    }
}
