/*
 * Registers the fixed set of named integer codes for ErrorBarElement with the shared EnumHelper
 * registry when the class is initialized, and does nothing else. Each name is paired with an
 * explicit code, from -1 for NotDefined through a gapless run from 0 to 63, so the codes do not
 * depend on the order of the lines.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Enumeration whose named values are registered in the static block.
 */
public final class ErrorBarElement extends EnumHelper
{
    /**
     * Private and empty, so no instance can be made; the class serves only as the key handed to
     * SimpleEnumInfo.
     */
    private ErrorBarElement()
    {
    }

    /**
     * Runs once, when the JVM first initializes the class, so the values are registered only after
     * something first touches ErrorBarElement.
     */
    static
    {
        // The anonymous subclass fills itself in an instance initializer block, so every addValue
        // call has run before register receives the object; the codes are written as long literals
        // although Integer.class is passed as the value type.
        register(new SimpleEnumInfo(ErrorBarElement.class, Integer.class)
        {
            {
                // NotDefined is the only negative code and sits below the 0-based run.
                addValue("NotDefined", -1l);
                addValue("AlignmentOffset", 0l);
                addValue("Bottom", 1l);
                addValue("BeginningMargin", 2l);
                addValue("BeginningPadding", 3l);
                addValue("BendingDistance", 4l);
                addValue("BottomMargin", 5l);
                addValue("BottomOffset", 6l);
                addValue("ConnectionDistance", 7l);
                addValue("CenterX", 8l);
                addValue("CenterXOffset", 9l);
                addValue("CenterY", 10l);
                addValue("CenterYOffset", 11l);
                addValue("Diameter", 12l);
                addValue("EndMargin", 13l);
                addValue("EndPadding", 14l);
                addValue("Height", 15l);
                addValue("ArrowheadHeight", 16l);
                addValue("HeightOffset", 17l);
                addValue("Left", 18l);
                addValue("LeftMargin", 19l);
                addValue("LeftOffset", 20l);
                // Unknown takes code 21 in the middle of the run, between LeftOffset and
                // PrimaryFontSize, not at either end.
                addValue("Unknown", 21l);
                addValue("PrimaryFontSize", 22l);
                addValue("PyramidAccentRatio", 23l);
                addValue("Right", 24l);
                addValue("RightMargin", 25l);
                addValue("RightOffset", 26l);
                addValue("SecondaryFontSize", 27l);
                addValue("SecondarySiblingSpacing", 28l);
                addValue("SiblingSpacing", 29l);
                addValue("Spacing", 30l);
                addValue("StemThickness", 31l);
                addValue("Top", 32l);
                addValue("TopMargin", 33l);
                addValue("TopOffset", 34l);
                // UserDefinedA to UserDefinedZ fill codes 35 to 60, one per letter, 26 in all.
                addValue("UserDefinedA", 35l);
                addValue("UserDefinedB", 36l);
                addValue("UserDefinedC", 37l);
                addValue("UserDefinedD", 38l);
                addValue("UserDefinedE", 39l);
                addValue("UserDefinedF", 40l);
                addValue("UserDefinedG", 41l);
                addValue("UserDefinedH", 42l);
                addValue("UserDefinedI", 43l);
                addValue("UserDefinedJ", 44l);
                addValue("UserDefinedK", 45l);
                addValue("UserDefinedL", 46l);
                addValue("UserDefinedM", 47l);
                addValue("UserDefinedN", 48l);
                addValue("UserDefinedO", 49l);
                addValue("UserDefinedP", 50l);
                addValue("UserDefinedQ", 51l);
                addValue("UserDefinedR", 52l);
                addValue("UserDefinedS", 53l);
                addValue("UserDefinedT", 54l);
                addValue("UserDefinedU", 55l);
                addValue("UserDefinedV", 56l);
                addValue("UserDefinedW", 57l);
                addValue("UserDefinedX", 58l);
                addValue("UserDefinedY", 59l);
                addValue("UserDefinedZ", 60l);
                // Width, ArrowheadWidth and WidthOffset close the run at 61, 62 and 63.
                addValue("Width", 61l);
                addValue("ArrowheadWidth", 62l);
                addValue("WidthOffset", 63l);
            }
        });
    }
}
