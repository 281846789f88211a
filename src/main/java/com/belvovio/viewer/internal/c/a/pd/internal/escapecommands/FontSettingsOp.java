package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Implements the combined PCL command *v with the parameters a, b, c, i and s.
 */
public class FontSettingsOp extends TextCommand {

    /**
     * The prefix of the PCL command *v[a|b|c|i|s]
     */
    public static final String TOKEN = "*v";

    /**
     * The -32768 and -1 defaults mark a parameter as absent, both for compose and for toString.
     */
    private float valueA = -32768;
    private float valueB = -32768;
    private float valueC = -32768;
    private int indexI = -1;
    private int indexS = -1;

    @Override
    public int measureString(String s) {
        String trim = s.substring(2);

        StringBuilder arg = new StringBuilder();
        // Digits and dots build up the current number, and each letter hands it to parseToken and
        // starts a new one; any other character is skipped. For example, "*v0.5a3I" gives valueA
        // 0.5 and indexI 3.
        for (char c : trim.toCharArray()) {
            if (Character.isLetter(c)) {
                parseToken(c, arg);
                arg = new StringBuilder();

            } else if (Character.isDigit(c) || c == '.') {
                arg.append(c);
            }
        }

        return 0;
    }

    @Override
    public void compose(PclComposer pclComposer) {

        if (valueA > -32768 && valueA < 32768) {
            pclComposer.getGraphicsState().setStrokeAlpha(valueA);
        }
        if (valueB > -32768 && valueB < 32768) {
            pclComposer.getGraphicsState().setSecondaryAlpha(valueB);
        }
        if (valueC > -32768 && valueC < 32768) {
            pclComposer.getGraphicsState().setFillAlpha(valueC);
        }
        // An index is only used if it points inside the current palette's color array; otherwise
        // the graphics state keeps its index.
        if (indexI > -1 && indexI < pclComposer.getGraphicsState().getPalette().getColors().length) {
            pclComposer.getGraphicsState().setPaletteIndex(indexI);
        }
        if (indexS > -1 && indexS < pclComposer.getGraphicsState().getPalette().getColors().length) {
            pclComposer.getGraphicsState().setShadingIndex(indexS);
        }
    }

    private void parseToken(char c, StringBuilder arg) {
        // A letter with no number before it changes nothing, so the field keeps its earlier value.
        if (arg.length() == 0) {
            return;
        }

        // Letters are case-insensitive, a later repeat of a letter overwrites the earlier value,
        // and unknown letters discard the number they close.
        switch (c) {
            case 'A':
            case 'a':
                valueA = Float.parseFloat(arg.toString());
                break;
            case 'B':
            case 'b':
                valueB = Float.parseFloat(arg.toString());
                break;
            case 'C':
            case 'c':
                valueC = Float.parseFloat(arg.toString());
                break;
            case 'I':
            case 'i':
                indexI = Integer.parseInt(arg.toString());
                break;
            case 'S':
            case 's':
                indexS = Integer.parseInt(arg.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(escapeTag);
        builder.append(TOKEN);

        if (valueA != -32768) {
            builder.append(formatFloat(valueA, fourDecimalFormat));
            builder.append("a");
        }
        if (valueB != -32768) {
            builder.append(formatFloat(valueB, fourDecimalFormat));
            builder.append("b");
        }
        if (valueC != -32768) {
            builder.append(formatFloat(valueC, fourDecimalFormat));
            builder.append("c");
        }
        if (indexI != -1) {
            builder.append(indexI);
            builder.append("i");
        }
        if (indexS != -1) {
            builder.append(indexS);
            builder.append("s");
        }

        // the final parameter letter terminates the command and is upper case
        char lastChar = builder.charAt(builder.length() - 1);
        // For valueA 0.5 and indexI 3 the text ends in "3i", which becomes "3I".
        builder.replace(builder.length() - 1, builder.length(),
                String.valueOf(Character.toUpperCase(lastChar)));

        return builder.toString();
    }

    @Override
    public String getName() {
        return TOKEN;
    }

    public float getValueA() {
        return valueA;
    }

    public void setValueA(float valueA) {
        this.valueA = valueA;
    }

    public float getValueB() {
        return valueB;
    }

    public void setValueB(float valueB) {
        this.valueB = valueB;
    }

    public float getValueC() {
        return valueC;
    }

    public void setValueC(float valueC) {
        this.valueC = valueC;
    }

    public int getIndexI() {
        return indexI;
    }

    public void setIndexI(int indexI) {
        this.indexI = indexI;
    }

    public int getIndexS() {
        return indexS;
    }

    public void setIndexS(int indexS) {
        this.indexS = indexS;
    }
}
