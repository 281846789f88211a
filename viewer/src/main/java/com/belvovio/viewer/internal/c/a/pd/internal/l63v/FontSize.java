package com.belvovio.viewer.internal.c.a.pd.internal.l63v;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** Text font size */
public enum FontSize {
    /**
     * Each constant pairs a LaTeX size command with its point size, from 5 to 25.
     */
    Tiny("\\tiny", 5), Small("\\small", 9), Normalsize("\\normalsize", 10), LargeSmall("\\large", 12), LargeMedium(
            "\\Large", 14), LargeBig("\\LARGE", 17), HugeSmall("\\huge", 20), HugeBig("\\Huge", 25);

    /** Holds all items */
    private static final List<FontSize> allSizes = new LinkedList<FontSize>(Arrays.asList(values()));
    /** LaTeX command */
    private final String latexCommand;
    /** Point size */
    private final int pointSize;

    public static FontSize[] valuesArray() {
        // Returns a new array on each call, so callers may change it freely.
        return values().clone();
    }

    public static FontSize parse(String value) {
        // Matches the constant name, such as "Tiny", not the command "\tiny". An unknown name
        // throws IllegalArgumentException.
        return Enum.valueOf(FontSize.class, value);
    }

    /**
     * Initializes a new instance of the FontSize class
     */
    FontSize(String command, int pntSize) {
        this.latexCommand = command;
        this.pointSize = pntSize;
    }

    /** Gets all font sizes */
    public static Iterable<FontSize> getAll() {
        return allSizes;
    }

    /** Gets font size in pt */
    public int getPointSize() {
        return pointSize;
    }

    /** Snaps font size to one of the existing `tex` sizes */
    public static float snapToSize(float size) {
        // Each size maps to the point size one step below its upper bound. For example, 11 gives
        // 9, 13 gives 10, and anything above 20 gives 17.
        if (size <= 0)
            throw new IllegalArgumentException("Specified size can't be less than zero");
        if (size <= FontSize.Small.getPointSize())
            return FontSize.Tiny.getPointSize();
        if (size <= FontSize.Normalsize.getPointSize())
            return FontSize.Tiny.getPointSize();
        if (size <= FontSize.LargeSmall.getPointSize())
            return FontSize.Small.getPointSize();
        if (size <= FontSize.LargeMedium.getPointSize())
            return FontSize.Normalsize.getPointSize();
        if (size <= FontSize.LargeBig.getPointSize())
            return FontSize.LargeSmall.getPointSize();
        if (size <= FontSize.HugeSmall.getPointSize())
            return FontSize.LargeMedium.getPointSize();
        if (size <= FontSize.HugeBig.getPointSize())
            return FontSize.LargeBig.getPointSize();

        return FontSize.LargeBig.getPointSize();
    }

    /** Gets latex command for this `FontSize` instance */
    public String getLatexCommand() {
        return latexCommand;
    }
}
