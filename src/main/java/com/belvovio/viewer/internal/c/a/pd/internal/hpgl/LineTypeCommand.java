/*
 * Parses a line type command into a pattern number and optional segment lengths and, when
 * composed, changes the shared LinePattern table. A bare command resets the patterns, a number
 * with lengths stores a new pattern, and a number alone restores that pattern. toString writes the
 * same fields back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LinePattern;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

/**
 * Line Type command
 * parameters are pattern Id[, segment lengths...]; without parameters the patterns are reset
 */
public class LineTypeCommand extends TextCommand {
    public static final String OPERATOR_TAG = "UL";
    private int patternId = 0;
    private float dashes[];

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            StringTokenizer tk = new StringTokenizer(s.substring(2), ", +");
            // The pattern number must be an integer; a decimal such as "1.0" makes
            // Integer.parseInt throw NumberFormatException.
            patternId = Integer.parseInt(tk.nextToken());
            if (tk.hasMoreTokens()) {
                // countTokens here counts only what follows the pattern number, so "UL1,4,2"
                // yields dashes {4, 2}.
                dashes = new float[tk.countTokens()];
                int count = 0;
                while (tk.hasMoreTokens()) {
                    String token = tk.nextToken();
                    dashes[count++] = Float.parseFloat(token);
                }
            }
            enabled = true;
        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only a bare command reaches this branch after parsing. A pattern number given through
        // setPatternId alone leaves enabled false, so the patterns are reset instead.
        if (!enabled) {
            LinePattern.resetPatterns();
        } else if (patternId != 0 && patternId > -9 && patternId < 9) {
            if (dashes != null && dashes.length != 0) {
                LinePattern.setPattern(patternId, dashes);
            } else
                LinePattern.restorePattern(patternId);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(OPERATOR_TAG);
        if (enabled) {
            result.append(patternId);
            if (dashes != null) {

                for (int i = 0; i < dashes.length; i++) {
                    result.append(',');
                    result.append(formatFloat(dashes[i], null));
                }
            }
        }
        result.append(';');
        return result.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public int getPatternId() {
        return patternId;
    }

    public void setPatternId(int patternId) {
        this.patternId = patternId;
    }

    public float[] getDashes() {
        return dashes;
    }

    public void setDashes(float[] dashes) {
        this.dashes = dashes;
    }
}
