/*
 * Converts between integer enum values and their member names for a fixed set of enum-like
 * classes, by looking up a per-class helper. A static registry, keyed by class, is built on the
 * first lookup: eight classes get a generic ClassHelper, and three get dedicated helper
 * subclasses. toValue and toName look up the helper and then delegate to its abstract parse or
 * format method. Asking for a class that is not registered raises ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.operands;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.HashDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.DrawingFlags;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.DrawingStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.ByteValue;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.HatchStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.LongValue;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.MarkerStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.NumberValue;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.WrapMode;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ElementKind;
import com.belvovio.viewer.internal.c.a.ps.internal.enumhelpers.ClassHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.enumhelpers.DrawingFlagsHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.enumhelpers.DrawingStyleHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.enumhelpers.ElementKindHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Vector2;

public abstract class EnumHelper {
    /**
     * Maps each enum class to its EnumHelper instance; it stays null until getHelper first runs.
     */
    private static HashDictionary helpers;

    /**
     * Converts enum member name to enum value.
     *
     * @param enumClass Enumeration class.
     * @param name      Enumeration member name.
     *
     * @return Enumeration value.
     */
    public static int toValue(Class enumClass, String name) {
        // Name-to-value parsing is done by the registered helper; this method adds only the
        // lookup.
        return getHelper(enumClass).parseValue(name);
    }

    /**
     * Converts enum value to enum member name.
     *
     * @param enumClass Enumeration class.
     * @param value    Enumeration value.
     *
     * @return Enumeration member name.
     */
    public static String toName(Class enumClass, int value) {
        return getHelper(enumClass).formatName(value);
    }

    /**
     * Subclasses turn a member name into its integer value.
     */
    protected abstract int parseValue(String name);

    /**
     * Subclasses turn an integer value back into a member name, the inverse of parseValue.
     */
    protected abstract String formatName(int value);

    /**
     * Builds the registry if it is still null, then returns the helper for the class or throws.
     */
    private static EnumHelper getHelper(Class enumClass) {
        // The registry of helpers is filled on first use.
        if (helpers == null) {
            helpers = new HashDictionary();

            // These eight classes share the generic ClassHelper, which is given the class itself.
            helpers.addItem(Vector2.class, new ClassHelper(Vector2.class));
            helpers.addItem(NumberValue.class, new ClassHelper(NumberValue.class));
            helpers.addItem(WrapMode.class, new ClassHelper(WrapMode.class));
            helpers.addItem(LongValue.class, new ClassHelper(LongValue.class));
            helpers.addItem(DoubleValue.class, new ClassHelper(DoubleValue.class));
            helpers.addItem(ByteValue.class, new ClassHelper(ByteValue.class));
            helpers.addItem(MarkerStyle.class, new ClassHelper(MarkerStyle.class));
            helpers.addItem(HatchStyle.class, new ClassHelper(HatchStyle.class));
            // These three types use dedicated helper subclasses instead of ClassHelper.
            helpers.addItem(ElementKind.class, new ElementKindHelper());
            helpers.addItem(DrawingStyle.class, new DrawingStyleHelper());
            helpers.addItem(DrawingFlags.class, new DrawingFlagsHelper());
        }

        // Classes that are not registered fail with a message naming the class, rather than
        // returning null.
        if (!helpers.containsKey(enumClass))
            throw new ArgumentException(StringFormatter.format(
                    "Enum helper for type '{0}' is not found.", new Object[]{enumClass}));

        // The cast holds because every registered value is an EnumHelper subclass.
        return (EnumHelper) helpers.getItem(enumClass);
    }
}
