/*
 * Sets the stroke weight and its sign on the font state from a "(s#B" escape. The weight is
 * clamped to MIN_WEIGHT..MAX_WEIGHT, and the bracket form is passed as the enabled flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class StrokeWeightCommand extends EscapeCommand {
    public static final String CODE = "(sB";
    public static final String CODE_TEMPLATE = "(s#B";
    public static final int MIN_WEIGHT = -7;
    public static final int MAX_WEIGHT = 7;
    private int weight;

    @Override
    public int measureString(String text) {
        parseMode(text);
        String param = text.substring(2, text.length() - 1);
        if (param.length() == 0) {
            weight = 0;
        } else {
            // Every '+' is removed before parsing, so "(s+3B" gives 3; an empty parameter means
            // weight 0.
            if (param.indexOf('+') > -1 == true) {
                param = param.replace("+", "");
            }
            weight = Integer.parseInt(param);
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The clamped value is written back to the field, so after compose a parsed 9 reads and
        // renders as 7.
        if (weight < MIN_WEIGHT) weight = MIN_WEIGHT;
        else if (weight > MAX_WEIGHT) weight = MAX_WEIGHT;
        // Only positive weights set the sign; 0 and negatives clear it.
        if (weight > 0) composer.getFontState().setSign(true, enabled8);
        else composer.getFontState().setSign(false, enabled8);
        composer.getFontState().setStrokeWeight(weight, isEnabled());
    }

    @Override
    public String toString() {
        return applyMode(TextCommand.escapeTag + CODE_TEMPLATE.replace("#", String.valueOf(weight)));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }


}
