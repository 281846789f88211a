/*
 * Parses a compound "*v" escape command carrying up to three lettered parameters, o, n and t, and
 * applies them to the composer's pattern and source state. measureString walks the text and stores
 * each parameter in its field, compose then reads those fields, and toString writes back only the
 * parameters that are set. A field left at -1 means the parameter was absent, and compose ignores
 * it because its range checks reject -1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.core.engine.pd.internal.pclpage.PatternType;

public class CombinedFlagOperator extends TextCommand {
    public static final String TOKEN = "*v";

    /**
     * -1 marks a parameter absent from the command, and both compose and toString skip it.
     */
    private int overprint = -1;
    private int knockout = -1;
    private int intent = -1;

    public CombinedFlagOperator() {

    }

    @Override
    public int measureString(String value) {
        String body = value.substring(2);
        StringBuilder token = new StringBuilder();
        // Digits and '.' accumulate into the current value and each letter closes it, so "*v1o0N"
        // yields overprint 1 and knockout 0. Any other character, a minus sign included, is
        // dropped, so "-1o" reads as 1.
        for (char element : body.toCharArray()) {
            if (Character.isLetter(element)) {
                parseToken(element, token);
                token = new StringBuilder();
            } else if (Character.isDigit(element) || element == '.') {
                token.append(element);
            }
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Overprint 0 makes the pattern transparent and 1 makes it opaque; knockout does the same
        // for the source just below.
        if (overprint == 1 || overprint == 0) {
            if (overprint == 0) {
                composer.getPatternState().setPatternTransparent(true);
            } else {
                composer.getPatternState().setPatternTransparent(false);
            }
        }
        if (knockout == 1 || knockout == 0) {
            if (knockout == 0) {
                composer.setSourceTransparent(true);
            } else {
                composer.setSourceTransparent(false);
            }
        }
        // Intent is used as an index into PatternType.getValues(), so only 0 to 4 select a
        // pattern.
        if (intent >= 0 && intent < 5) {
            composer.getPatternState().selectPattern(PatternType.getValues()[intent]);
        }
    }

    private void parseToken(char token, StringBuilder value) {
        // A letter with no digits before it sets nothing, except T or t, which selects intent 0,
        // so "*vT" reads as intent 0.
        if (value.length() == 0) {
            if (token == 'T' || token == 't') {
                intent = 0;
            }
            return;
        }

        switch (token) {
            case 'O':
            case 'o':
                overprint = parseValue(value);
                break;
            case 'N':
            case 'n':
                knockout = parseValue(value);
                break;
            case 'T':
            case 't':
                intent = parseValue(value);
                break;

        }
    }

    private int parseValue(StringBuilder value) {
        String text = value.toString();
        // Keeps the integer part, so "2.5" gives 2, and "." alone leaves an empty string and so
        // gives 0.
        int point = text.indexOf('.');
        if (point >= 0) {
            text = text.substring(0, point);
        }
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(escapeTag);
        builder.append(TOKEN);
        if (overprint != -1) {
            builder.append(overprint).append("o");
        }
        if (knockout != -1) {
            builder.append(knockout).append("n");
        }
        if (intent != -1) {
            builder.append(intent).append("t");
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

    public int getOverprint() {
        return overprint;
    }

    public void setOverprint(int value) {
        overprint = value;
    }

    public int getKnockout() {
        return knockout;
    }

    public void setKnockout(int value) {
        knockout = value;
    }

    public int getIntent() {
        return intent;
    }

    public void setIntent(int value) {
        intent = value;
    }
}
