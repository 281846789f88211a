/*
 * Converts enum values to and from their text form by routing each call to a helper registered for
 * the enum's class. The static parseValue and formatName look the helper up in a registry that is
 * filled on first use, then forward to that helper's instance methods. Eight enums share
 * GenericEnumHelper, built once per class. JumpAction, PenAlignment and SmoothingMode have
 * dedicated helpers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.drawing5.PenAlignment;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.SmoothingMode;
import com.belvovio.viewer.internal.drawing6.FontStyle;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.helpers.GenericEnumHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.helpers.JumpActionHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.helpers.PenAlignmentHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.helpers.SmoothingModeHelper;
import com.belvovio.viewer.internal.drawing.paths.JumpAction;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.patterns.Alignment;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.patterns.DashStyleHolder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.patterns.HatchStyle;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.patterns.Hinting;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.IntType;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.LineCap;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.LineJoin;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public abstract class EnumHelper {
    public static int parseValue(Class type, String input) {
        return getHelper(type).parseValue(input);
    }

    public static String formatName(Class type, int value) {
        return getHelper(type).formatName(value);
    }

    /**
     * Subclasses turn a stored name into the enum's int value; formatName does the reverse.
     */
    protected abstract int parseValue(String input);

    protected abstract String formatName(int value);

    // The helper registry is built on first use.
    private static EnumHelper getHelper(Class type) {
        // The null check makes the first call of either static method build all eleven entries at
        // once, and later calls reuse them.
        if (helperCache == null) {
            helperCache = new Hashtable2();
            helperCache.add(FontStyle.class, new GenericEnumHelper(FontStyle.class));
            helperCache.add(Alignment.class, new GenericEnumHelper(Alignment.class));
            helperCache.add(IntType.class, new GenericEnumHelper(IntType.class));
            helperCache.add(DashStyleHolder.class, new GenericEnumHelper(DashStyleHolder.class));
            helperCache.add(Hinting.class, new GenericEnumHelper(Hinting.class));
            helperCache.add(LineCap.class, new GenericEnumHelper(LineCap.class));
            helperCache.add(LineJoin.class, new GenericEnumHelper(LineJoin.class));
            helperCache.add(HatchStyle.class, new GenericEnumHelper(HatchStyle.class));

            helperCache.add(JumpAction.class, new JumpActionHelper());
            helperCache.add(PenAlignment.class, new PenAlignmentHelper());
            helperCache.add(SmoothingMode.class, new SmoothingModeHelper());
        }

        // A class with no entry fails with an ArgumentException naming it instead of returning
        // null; asking for an unregistered class puts that class in place of {0} in the message.
        if (!helperCache.containsKey(type)) {
            throw new ArgumentException(StringHelper.format("Enum helper for type '{0}' is not found.", new Object[]{type}));
        }

        return (EnumHelper) helperCache.getItem(type);
    }

    /**
     * Holds the class-to-helper map, and stays null until getHelper first runs.
     */
    private static Hashtable2 helperCache;
}
