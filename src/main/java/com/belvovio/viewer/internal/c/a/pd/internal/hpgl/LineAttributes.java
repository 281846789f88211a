/*
 * Parses id/value pairs for cap (1), join (2) and miter limit (3) and applies them to the state's
 * line attributes. A bare command resets those attributes. Otherwise cap and join act as 1-based
 * indexes into the LineCap and LineJoin values; BUTT and MITERED take their place when the options
 * disable line attributes. The miter limit is raised to at least 1. toString writes the positive
 * fields back in id order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import java.util.StringTokenizer;

import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.hpgl2.LineJoin;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class LineAttributes extends TextCommand {
    public static final String MNEMONIC = "LA";

    /**
     * compose skips a cap or join of 0, and toString omits any field that is not positive.
     */
    private int lineCap = 0;
    private int lineJoin = 0;
    private float miterLimit = 0;

    @Override
    public int measureString(String text) {
        int len = 0;
        if (text.length() > 2) {
            StringTokenizer st = new StringTokenizer(text.substring(2), ", +");
            // Tokens are read in id/value pairs, and ids other than 1..3 are skipped. For example,
            // "LA1,4,2,1" sets cap 4 and join 1. An odd token count makes the value's nextToken
            // throw NoSuchElementException.
            while (st.hasMoreTokens()) {
                this.applyParam(Integer.parseInt(st.nextToken()), Float.parseFloat(st.nextToken()));
            }
            this.enabled = true;
        }
        return len;
    }

    @Override
    public void compose(PclComposer processor) {
        if (!this.enabled) {
            processor.getState().getLineAttributes().reset();
        } else {
            // Cap 1..4 picks copyValues()[cap - 1], so cap 2 picks index 1. When the options
            // disable line attributes, BUTT is set instead, but only for a cap in that range.
            if ((this.lineCap > 0) && (this.lineCap < 5)) {
                LineCap lc = LineCap.copyValues()[this.lineCap - 1];
                if (processor.getState().getOptions().isLineAttributesEnabled())
                    processor.getState().getLineAttributes().setLineCap(lc);
                else
                    processor.getState().getLineAttributes().setLineCap(LineCap.BUTT);
            }
            // Join 1..6 likewise picks copyValues()[join - 1], with MITERED taking its place when
            // line attributes are disabled.
            if ((this.lineJoin > 0) && (this.lineJoin < 7)) {
                LineJoin lj = LineJoin.copyValues()[this.lineJoin - 1];
                if (processor.getState().getOptions().isLineAttributesEnabled())
                    processor.getState().getLineAttributes().setLineJoin(lj);
                else
                    processor.getState().getLineAttributes().setLineJoin(LineJoin.MITERED);
            }
            // Limits of 32768 and above are not applied. Anything below 1, including the default
            // 0, is raised to 1 before it is set, so 0.5 becomes 1.
            if (this.miterLimit < 32768) {
                if (this.miterLimit < 1) {
                    // The clamp writes back to the field, so a later toString reports a limit that
                    // was 0 as 1.
                    this.miterLimit = 1;
                }
                processor.getState().getLineAttributes().setMiterLimit(this.miterLimit);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(MNEMONIC);
        if (this.enabled) {
            // Commas go only between the fields written. Cap 4 and join 1 give "LA1,4,2,1;", and a
            // join alone gives "LA2,1;".
            if (this.lineCap > 0) {
                sb.append(1);
                sb.append(',');
                sb.append(this.lineCap);
            }
            if (this.lineJoin > 0) {
                if (this.lineCap > 0) {
                    sb.append(',');
                }
                sb.append(2);
                sb.append(',');
                sb.append(this.lineJoin);
            }
            if (this.miterLimit > 0) {
                if ((this.lineCap > 0) || (this.lineJoin > 0)) {
                    sb.append(',');
                }
                sb.append(3);
                sb.append(',');
                sb.append(formatFloat(this.miterLimit, null));
            }
        }
        sb.append(';');
        return sb.toString();
    }

    @Override
    public String getName() {
        return MNEMONIC;
    }

    /**
     * Cap and join truncate toward zero, while the miter limit keeps its fraction.
     */
    private void applyParam(int paramId, float value) {
        switch (paramId) {
            case 1:
                this.lineCap = (int) value;
                break;
            case 2:
                this.lineJoin = (int) value;
                break;
            case 3:
                this.miterLimit = value;
                break;
            default:
                break;
        }
    }

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int value) {
        this.lineCap = value;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int value) {
        this.lineJoin = value;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }
}
