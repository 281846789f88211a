/*
 * Base class for text elements, leaving measuring, composing, naming and string output to
 * subclasses while holding shared formatting state. A US-locale format for parsing and two
 * English-locale formats capped at two and four fraction digits without grouping are created once
 * in the static initializer. These formats are shared by every instance. formatFloat prints whole
 * numbers as plain integers and otherwise defers to a supplied format, and parseFloat reads
 * numbers with the US format.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textcommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public abstract class TextCommand implements TextElement2 {

    public static final String ESC_TAG = "<ESC>";
    public static final String ESC_STRING = new String(new byte[]{(byte) 0x1B});

    public static void setEscapeTag(String escapeTag) {
        TextCommand.escapeTag = escapeTag;
    }

    /**
     * Starts as ESC_TAG. Because the field is static, setEscapeTag changes it for every instance
     * at once.
     */
    protected static String escapeTag = ESC_TAG;

    public final static NumberFormat usFormat = NumberFormat.getInstance(Locale.US);
    public static NumberFormat twoDecimalFormat;
    public static NumberFormat fourDecimalFormat;

    static {
        twoDecimalFormat = NumberFormat.getInstance(Locale.ENGLISH);
        twoDecimalFormat.setMaximumFractionDigits(2);
        twoDecimalFormat.setGroupingUsed(false);

        fourDecimalFormat = NumberFormat.getInstance(Locale.ENGLISH);
        fourDecimalFormat.setMaximumFractionDigits(4);
        fourDecimalFormat.setGroupingUsed(false);
    }

    public boolean enabled = false;

    public boolean isRaw() {
        return false;
    }

    public boolean isTerminated() {
        return false;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    private byte[] bytes;

    public TextCommand() {
    }

    protected String formatFloat(float value, NumberFormat format) {
        String str = String.valueOf(value);
        // Whole values drop the fraction: 3.0f gives "3". A value such as 1.23456f with
        // twoDecimalFormat gives "1.23", and with a null format gives the plain String.valueOf
        // text.
        if (str.endsWith(".0") || value == 0f) {
            return String.valueOf((int) value);
        } else {
            if (format != null) {
                return format.format(value);
            } else {
                str = str.length() == 0 ? "0" : str;
                return str;
            }
        }
    }

    protected float parseFloat(String s) {
        try {
            // The parse reads from the start of the text, so "1.5px" yields 1.5. A ParseException
            // is rethrown wrapped in a RuntimeException.
            return usFormat.parse(s).floatValue();
        } catch (ParseException e) {
            throw new RuntimeException("Exception's caught: ", e);
        }
    }

    public abstract int measureString(String str);

    public abstract void compose(PclComposer composer);

    @Override
    public abstract String toString();

    public abstract String getName();
}
