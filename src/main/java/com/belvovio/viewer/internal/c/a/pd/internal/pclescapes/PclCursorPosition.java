/*
 * Combined escape command that reads several letter-terminated values after the "*c" prefix: X and
 * Y positions, K spacing, L left margin and T. measureString stores each value in its own field.
 * compose applies only the fields that hold usable values, and toString rebuilds the sequence from
 * the fields that are set. Until measureString or the setters provide values, compose changes
 * nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclescapes;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;

/**
 * PCL Escape Cursor Position Command
 * 
 * Ta komenda realizuje polecenia:
 *  -PCL Cursor X
 *  -PCL Cursor Y
 *  -PCL Character Spacing (Kerning)
 *  -PCL Left Margin
 *  -PCL Cursor Orgin
 */
public class PclCursorPosition extends TextCommand {
    public static final String CODE = "*c";

    /**
     * -1 marks a field as not set; toString skips such fields, and compose skips them through its
     * range checks.
     */
    private float cursorXValue = -1;
    private float cursorYValue = -1;
    private float spacingK = -1;
    private float spacingL = -1;
    private float spacingT = -1;

    @Override
    public int measureString(String text) {
        // Skips the "*c" prefix and collects digits and dots until a letter closes the value, so
        // "*c100x200Y" sets X to 100 and Y to 200. Any other character, a minus sign included, is
        // dropped.
        String body = text.substring(2);
        StringBuilder parameterValue = new StringBuilder();
        for (char c : body.toCharArray()) {
            if (Character.isLetter(c)) {
                applyParameter(c, parameterValue);
                // A fresh builder for each letter keeps one value from running into the next.
                parameterValue = new StringBuilder();
            } else if (Character.isDigit(c) || c == '.') {
                parameterValue.append(c);
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        if (cursorXValue > -1 && cursorXValue < 32768) {
            composer.getCursor().setX(PCLCalculator.toPosition(cursorXValue));
        }
        if (cursorYValue > -1 && cursorYValue < 32768) {
            composer.getCursor().setY(PCLCalculator.toPosition(cursorYValue));
        }
        if (spacingK > -1 && spacingK < 32768) {
            composer.getCursor().setSpacing(PCLCalculator.toSpacing(spacingK));
        }
        if (spacingL > -1 && spacingL < 32768) {
            composer.getCursor().setLeftMargin(PCLCalculator.toSpacing(spacingL));
        }
        // T acts only when its value is exactly 0, and then sets Y to the page height, as
        // PclCursorOrigin does.
        if (spacingT == 0.0f) {
            composer.getCursor().setY(composer.getPage().getHeight());
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(escapeTag);
        result.append("*c");
        if (cursorXValue > -1) {
            result.append(TextCommand.fourDecimalFormat.format(cursorXValue));
            result.append('x');
        }
        if (cursorYValue > -1) {
            result.append(TextCommand.fourDecimalFormat.format(cursorYValue));
            result.append('y');
        }
        if (spacingK > -1) {
            result.append(TextCommand.fourDecimalFormat.format(spacingK));
            result.append('k');
        }
        if (spacingL > -1) {
            result.append(TextCommand.fourDecimalFormat.format(spacingL));
            result.append('l');
        }
        // T is always written as 0, whatever value is stored.
        if (spacingT > -1) {
            result.append(0);
            result.append('t');
        }

        // The last letter is uppercased to close the sequence, so output ending in y ends in Y
        // instead. With no field set, the c of the prefix is the character uppercased.
        char lastSymbol = result.charAt(result.length() - 1);
        if (Character.isLowerCase(lastSymbol)) {
            result.replace(result.length() - 1, result.length(), String.valueOf(Character.toUpperCase(lastSymbol)));
        }
        return result.toString();
    }

    private void applyParameter(char command, StringBuilder value) {

        // A letter with no digits before it leaves its field unchanged.
        if (value.length() == 0){
            return;
        }

        String commandValue = value.toString();
        if (command == 'X' || command == 'x') {
            cursorXValue = Float.parseFloat(commandValue);
        } else if (command == 'Y' || command == 'y') {
            cursorYValue = Float.parseFloat(commandValue);
        } else if (command == 'K' || command == 'k') {
            spacingK = Float.parseFloat(commandValue);
        } else if (command == 'L' || command == 'l') {
            spacingL = Float.parseFloat(commandValue);
        } else if (command == 'T' || command == 't') {
            // T goes through parseInt, so "0.5t" throws. Letters other than X, Y, K, L and T are
            // ignored.
            spacingT = Integer.parseInt(commandValue);
        }

    }

    @Override
    public String getName() {
        return CODE;
    }

    public float getCursorXValue() {
        return cursorXValue;
    }

    public void setCursorXValue(float cursorXValue) {
        this.cursorXValue = cursorXValue;
    }

    public float getCursorYValue() {
        return cursorYValue;
    }

    public void setCursorYValue(float cursorYValue) {
        this.cursorYValue = cursorYValue;
    }

    public float getSpacingK() {
        return spacingK;
    }

    public void setSpacingK(float spacingK) {
        this.spacingK = spacingK;
    }

    public float getSpacingL() {
        return spacingL;
    }

    public void setSpacingL(float spacingL) {
        this.spacingL = spacingL;
    }

    public float getSpacingT() {
        return spacingT;
    }

    public void setSpacingT(float spacingT) {
        this.spacingT = spacingT;
    }
}
