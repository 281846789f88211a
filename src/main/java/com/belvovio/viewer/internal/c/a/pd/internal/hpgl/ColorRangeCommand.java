/*
 * Parses up to six numbers of a color range command and, when composed, sets the red, green and
 * blue minimum and maximum on the plotter's color range in that order. In compose, each value left
 * unset or outside the open range -32769 to 32769 is replaced by 0 for a minimum or 255 for a
 * maximum. A bare command on a fresh object therefore sets 0 to 255 for all three channels.
 * toString writes back only the values that were set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

public class ColorRangeCommand extends TextCommand {
    public static final String OPERATOR_TAG = "CR";
    /**
     * Each of the six fields starts at -32769, the lower bound that compose and toString both
     * exclude, meaning the value was not given.
     */
    float first = -32769.0f;
    float second = -32769.0f;
    float third = -32769.0f;
    float fourth = -32769.0f;
    float fifth = -32769.0f;
    float sixth = -32769.0f;

    @Override
    public int measureString(String s) {
        if (s.length() > 2) {
            // Only commas and spaces separate values here, so a leading plus stays in the token,
            // which Float.parseFloat accepts. Every value is optional: "CR0,100" sets just the red
            // minimum 0 and the red maximum 100.
            StringTokenizer tk = new StringTokenizer(s.substring(2), ", ");
            if (tk.hasMoreTokens())
                first = Float.parseFloat(tk.nextToken());
            if (tk.hasMoreTokens())
                second = Float.parseFloat(tk.nextToken());
            if (tk.hasMoreTokens())
                third = Float.parseFloat(tk.nextToken());
            if (tk.hasMoreTokens())
                fourth = Float.parseFloat(tk.nextToken());
            if (tk.hasMoreTokens())
                fifth = Float.parseFloat(tk.nextToken());
            if (tk.hasMoreTokens())
                sixth = Float.parseFloat(tk.nextToken());
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // values outside the range fall back to 0 or 255
        if (first > -32769 && first < 32769)
            composer.getPlotter().getColorRange().setRedMin(first);
        else
            composer.getPlotter().getColorRange().setRedMin(0);
        // With "CR0,100" the third to sixth values are still -32769, so green and blue get 0 and
        // 255 from the else branches.
        if (second > -32769 && second < 32769)
            composer.getPlotter().getColorRange().setRedMax(second);
        else
            composer.getPlotter().getColorRange().setRedMax(255);
        if (third > -32769 && third < 32769)
            composer.getPlotter().getColorRange().setGreenMin(third);
        else
            composer.getPlotter().getColorRange().setGreenMin(0);
        if (fourth > -32769 && fourth < 32769)
            composer.getPlotter().getColorRange().setGreenMax(fourth);
        else
            composer.getPlotter().getColorRange().setGreenMax(255);
        if (fifth > -32769 && fifth < 32769)
            composer.getPlotter().getColorRange().setBlueMin(fifth);
        else
            composer.getPlotter().getColorRange().setBlueMin(0);
        if (sixth > -32769 && sixth < 32769)
            composer.getPlotter().getColorRange().setBlueMax(sixth);
        else
            composer.getPlotter().getColorRange().setBlueMax(255);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(OPERATOR_TAG);
        // The first value has no leading comma and each later set value adds one. Floats are
        // appended in their Java form, so "CR0,100" is written back as "CR0.0,100.0;".
        if (first > -32769.0f)
            result.append(first);
        if (second > -32769.0f) {
            result.append(',');
            result.append(second);
        }
        if (third > -32769.0f) {
            result.append(',');
            result.append(third);
        }
        if (fourth > -32769.0f) {
            result.append(',');
            result.append(fourth);
        }
        if (fifth > -32769.0f) {
            result.append(',');
            result.append(fifth);
        }
        if (sixth > -32769.0f) {
            result.append(',');
            result.append(sixth);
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

    public float getSixth() {
        return sixth;
    }

    public void setSixth(float sixth) {
        this.sixth = sixth;
    }
}
