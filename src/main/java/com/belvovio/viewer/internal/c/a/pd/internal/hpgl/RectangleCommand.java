/*
 * Parses a rectangle command into four required numbers and an optional fifth. When composed, it
 * passes all five to the plotter's drawRectangle with true as the last argument, and toString
 * writes them back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

// parameters are four coordinates and an optional fifth value
public class RectangleCommand extends TextCommand {
    public static final String OPERATOR_TAG = "RT";
    /**
     * The four coordinates default to this value and the fifth to 0 until measureString or a
     * setter replaces them.
     */
    private float first = -1073741824.0f;
    private float second = -1073741824.0f;
    private float third = -1073741824.0f;
    private float fourth = -1073741824.0f;
    private float fifth = 0.0f;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // Plus signs are dropped as separators. With one to three numbers, nextToken throws
            // NoSuchElementException, while a bare command skips parsing and keeps the defaults.
            StringTokenizer tk = new StringTokenizer(s.substring(2), ", +");
            first = Float.parseFloat(tk.nextToken());
            second = Float.parseFloat(tk.nextToken());
            third = Float.parseFloat(tk.nextToken());
            fourth = Float.parseFloat(tk.nextToken());
            // For "RT0,0,100,50" the fifth value is absent and stays 0.
            if (tk.hasMoreTokens()) {
                fifth = Float.parseFloat(tk.nextToken());
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getPlotter().drawRectangle(first, second, third, fourth, fifth, true);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(OPERATOR_TAG);

        result.append(formatFloat(first, null));
        result.append(',');
        result.append(formatFloat(second, null));
        result.append(',');
        result.append(formatFloat(third, null));
        result.append(',');

        result.append(formatFloat(fourth, null));
        // The default fifth value of 0 passes this check, so it is written even when the text had
        // four numbers; only a fifth value of -1 or below is left out.
        if (fifth > -1.0f) {
            result.append(',');
            result.append(formatFloat(fifth, null));
        }
        result.append(';');
        return result.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    public float getFirst() {
        return first;
    }

    public void setFirst(float first) {
        this.first = first;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public float getThird() {
        return third;
    }

    public void setThird(float third) {
        this.third = third;
    }

    public float getFourth() {
        return fourth;
    }

    public void setFourth(float fourth) {
        this.fourth = fourth;
    }

    public float getFifth() {
        return fifth;
    }

    public void setFifth(float fifth) {
        this.fifth = fifth;
    }
}
