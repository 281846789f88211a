/*
 * Parses a pattern number, an optional pattern length and an optional 0/1 adaptive flag, and
 * applies them to the state's LinePattern on compose. A bare command sets the state's pattern to
 * null. Otherwise the existing pattern gets the new id, or a new pattern is created when none
 * exists. The length and the adaptive flag are applied only when given, and toString writes the
 * same optional fields back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LinePattern;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class LineType extends TextCommand {
    public static final String MNEMONIC = "LT";

    private int pattern;
    private float patternLength = -1;
    private int adaptive = -1;

    @Override
    public int measureString(String text) {
        int len = 0;
        // The optional tokens come in order, length then adaptive: "LT2,4,1" gives pattern 2,
        // length 4 and adaptive 1. An adaptive value other than 0 or 1 throws
        // IllegalArgumentException after the pattern and length are already stored.
        if (text.length() > 2) {
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");
            this.pattern = Integer.parseInt(st.nextToken());
            if (st.hasMoreTokens()) {
                this.patternLength = Float.parseFloat(st.nextToken());
            }
            if (st.hasMoreTokens()) {
                this.adaptive = Integer.parseInt(st.nextToken());
                if ((this.adaptive < 0) || (this.adaptive > 1)) {
                    throw new IllegalArgumentException();
                }
            }
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        if (!this.enabled) {
            processor.getState().setLinePattern((LinePattern)null);
        } else {
            // The pattern has to exist before the steps below, because they call methods on
            // getLinePattern() directly.
            if (processor.getState().getLinePattern() == null) {
                LinePattern linePattern = new LinePattern(this.pattern);
                processor.getState().setLinePattern(linePattern);
            } else {
                processor.getState().getLinePattern().setPatternId(this.pattern);
            }
            // Only a positive length is set; 0 and the -1 default leave the pattern's length as it
            // was.
            if (this.patternLength > 0) {
                processor.getState().getLinePattern().setPatternLength(this.patternLength);
            }
            if (this.adaptive > -1) {
                // Adaptive 0 passes true to setAdaptive, and adaptive 1 passes false.
                boolean adapt = (this.adaptive == 0);
                processor.getState().getLinePattern().setAdaptive(adapt);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        if (this.enabled) {
            sb.append(this.pattern);
            // A length of 0 is still written here even though compose ignores it; the -1 default
            // is left out.
            if (this.patternLength > -1) {
                sb.append(',');
                sb.append(formatFloat(this.patternLength, null));
            }
            if (this.adaptive > -1) {
                sb.append(',');
                sb.append(this.adaptive);
            }
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int value) {
        this.pattern = value;
    }

    public float getPatternLength() {
        return patternLength;
    }

    public void setPatternLength(float value) {
        this.patternLength = value;
    }

    public int getAdaptive() {
        return adaptive;
    }

    public void setAdaptive(int value) {
        this.adaptive = value;
    }
}
