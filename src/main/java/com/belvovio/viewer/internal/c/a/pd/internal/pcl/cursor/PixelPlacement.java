/*
 * Parses a pixel-placement sequence whose parameters each end in a letter and stores a resolution
 * and x and y moves in fields that start at sentinels. parse feeds each value-plus-letter token to
 * applyToken. compose moves the composer's cursor by dot counts converted with the page
 * resolution, and toString writes only the fields that left their sentinels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

public class PixelPlacement extends ParameterizedCommand {
    public final static String CODE = "*p";
    /**
     * -10 and -32768 mark a parameter as not given; toString tests for them, and compose's range
     * checks also reject -32768.
     */
    private int resolution = -10;
    private int yPosition = -32768;
    private int xPosition = -32768;
    /**
     * Each axis has its own relative flag, set only by an unsigned value of zero or more; a '+'
     * value or a negative one leaves it as it was.
     */
    boolean xRelative = false;
    boolean yRelative = false;

    @Override
    public int parse(String pclText) {
        String data = pclText.substring(2);
        StringBuilder sb = new StringBuilder();
        for (char ch : data.toCharArray()) {
            if (Character.isLetter(ch)) {
                applyToken(ch, sb);
                sb = new StringBuilder();
            } else if (Character.isDigit(ch) || ch == '-' || ch == '+') {
                sb.append(ch);
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        if (resolution > -1) {
            // resolution is not applied
        }
        // y is bounded on both sides but x only from below, and either one at 0 moves only when
        // its flag is relative.
        if (yPosition > -32768 && yPosition < 32768
            && (yPosition != 0 || yRelative)) {
            // The page resolution is cast to int before dotsToUnits, so any fraction of it is
            // dropped.
            pcl.moveCursorVertically(
                PCLCalculator.dotsToUnits((float) yPosition, (int) pcl.getPageSettings().getResolution()),
                yRelative);
        }
        if (xPosition > -32768 && (xPosition != 0 || xRelative)) {
            pcl.moveCursorHorizontally(
                PCLCalculator.dotsToUnits((float) xPosition, (int) pcl.getPageSettings().getResolution()),
                xRelative);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(escapeTag);
        sb.append(CODE);
        if (resolution != -10) {
            sb.append(resolution);
            sb.append("r");
        }
        if (xPosition != -32768) {
            // A parsed "300x" is relative and prints as "300X", while "+300x" prints as "+300X";
            // negative values print bare.
            if (!xRelative && xPosition > 0)
                sb.append('+');
            sb.append(xPosition);
            sb.append("x");
        }
        if (yPosition > -32768) {
            if (!yRelative && yPosition > 0)
                sb.append('+');
            sb.append(yPosition);
            sb.append("y");
        }
        // Raising the last letter ends the sequence; with nothing set, the 'p' of the code is
        // raised instead.
        final char lastSymbol = sb.charAt(sb.length() - 1);
        if (Character.isLowerCase(lastSymbol))
            sb.replace(sb.length() - 1, sb.length(), String.valueOf(Character.toUpperCase(lastSymbol)));

        return sb.toString();
    }

    private void applyToken(char token, StringBuilder params) {
        // An empty value before a letter is ignored rather than read as 0, so a bare "x" leaves
        // xPosition unset.
        if (params.length() == 0)
            return;
        String sValue = params.toString();
        switch (token) {
            case 'X':
            case 'x':
                // Any '+' in the value drops the first character before parsing, so the sign is
                // expected first, and a '+' value leaves xRelative as it was.
                if (sValue.indexOf('+') > -1) {
                    xPosition = Integer.parseInt(sValue.substring(1));
                } else {
                    xPosition = Integer.parseInt(sValue);
                    if (xPosition >= 0) {
                        xRelative = true;
                    }
                }
                break;
            case 'Y':
            case 'y':
                if (sValue.indexOf('+') > -1) {
                    yPosition = Integer.parseInt(sValue.substring(1));
                } else {
                    yPosition = Integer.parseInt(sValue);
                    if (yPosition >= 0) {
                        yRelative = true;
                    }
                }
                break;
            case 'R':
            case 'r':
                resolution = Integer.parseInt(sValue);
                break;
        }
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getYPosition() {
        return yPosition;
    }

    public void setYPosition(int yPosition) {
        this.yPosition = yPosition;
    }

    public int getXPosition() {
        return xPosition;
    }

    public void setXPosition(int xPosition) {
        this.xPosition = xPosition;
    }

    public boolean isXRelative() {
        return xRelative;
    }

    public void setXRelative(boolean relative) {
        xRelative = relative;
    }

    public boolean isYRelative() {
        return yRelative;
    }

    public void setYRelative(boolean relative) {
        this.yRelative = relative;
    }
}
