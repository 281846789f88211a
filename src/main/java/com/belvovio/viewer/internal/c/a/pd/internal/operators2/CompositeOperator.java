/*
 * Parses a compound "*c" escape command with q, g and w parameters and applies them to the
 * composer's pattern state. measureString fills the fields and returns the w value. compose runs
 * the q action, then sets the pattern id from g, then defines a pattern from getBytes() when w is
 * in range. toString writes back only the parameters that are set. Fields left at -1 mark absent
 * parameters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class CompositeOperator extends TextCommand {
    public static final String TOKEN = "*c";

    private int state = -1;
    private int gray = -1;
    private int width = -1;

    public CompositeOperator() {

    }

    @Override
    public int measureString(String value) {
        String body = value.substring(2);
        StringBuilder token = new StringBuilder();
        // Digits and '.' build the value and each letter ends it, so "*c5g10W" gives gray 5 and
        // width 10; other characters such as '-' are dropped.
        for (char element : body.toCharArray()) {
            if (Character.isLetter(element)) {
                parseToken(element, token);
                token = new StringBuilder();
            } else if (Character.isDigit(element) || element == '.') {
                token.append(element);
            }
        }
        // Returns width as measured, or -1 when the command has no w parameter.
        return width;
    }

    @Override
    public void compose(PclComposer composer) {
        if (state > -1) {
            // State 0, 1 and 2 delete all, the temporary or the current pattern, and 4 and 5 mark
            // the current pattern temporary or permanent; 3 and any other value do nothing.
            switch (state) {
                case 0:
                    composer.getPatternState().deleteAllPatterns();
                    break;
                case 1:
                    composer.getPatternState().deleteTemporaryPatterns();
                    break;
                case 2:
                    composer.getPatternState().deleteCurrentPattern();
                    break;
                case 4:
                    composer.getPatternState().setCurrentPatternTemporary(true);
                    break;
                case 5:
                    composer.getPatternState().setCurrentPatternTemporary(false);
                    break;
            }
        }
        // Gray 0 is accepted here, so "*c0G" sets pattern id 0, while values from 0x8000 up are
        // ignored.
        if (gray > -1 && gray < 0x8000) {
            composer.getPatternState().setPatternId(gray);
        }
        // This step follows setPatternId, so a command carrying both g and w defines the pattern
        // after the id is set.
        if (width > 0 && width < 0x8000) {
            composer.getPatternState().definePattern(getBytes());
        }
    }

    private void parseToken(char token, StringBuilder value) {
        // A letter with no digits before it is ignored, so "*cQ" leaves state at -1.
        if (value.length() == 0) {
            return;
        }

        switch (token) {
            case 'Q':
            case 'q':
                state = parseValue(value);
                break;
            case 'G':
            case 'g':
                gray = parseValue(value);
                break;
            case 'W':
            case 'w':
                width = parseValue(value);
                break;
        }
    }

    private static int parseValue(StringBuilder value) {
        // Keeps the integer part of a value that has a decimal point.
        int dot = value.indexOf(".");
        String digits = dot < 0 ? value.toString() : value.substring(0, dot);
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(TextCommand.escapeTag);
        builder.append(CompositeOperator.TOKEN);
        if (state != -1) {
            builder.append(state).append("q");
        }
        if (gray != -1) {
            builder.append(gray).append("g");
        }
        if (width != -1) {
            builder.append(width).append("w");
        }
        // the last parameter letter terminates the command and is upper case
        char token = builder.charAt(builder.length() - 1);
        builder.replace(builder.length() - 1, builder.length(), String.valueOf(Character.toUpperCase(token)));
        return builder.toString();
    }

    @Override
    public String getName() {
        return TOKEN;
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }

    public int getGray() {
        return gray;
    }

    public void setGray(int value) {
        gray = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }
}
