/*
 * Maps enum values to and from their names by looking up a converter for each enum type. The
 * static parseName and formatName get the converter through getHelper and call its abstract
 * parseName or formatValue. The lookup table is built on first use under a lock and then shared by
 * all threads. A type with no converter raises ArgumentException3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.BrushType;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.CombineMode;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.FillMode;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.HatchStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LinearGradientMode;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.WrapMode2;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.AlignmentConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.EnumConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.FontCapsConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.NavigationActionConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to get enumeration names.
 */
public abstract class EnumHelper {
    /**
     * The field is assigned only after the map is fully filled; volatile makes sure a thread that
     * sees it non-null also sees the filled map.
     */
    private static volatile Map<RuntimeType, EnumHelper> helpers;
    /**
     * Guards the one-time build of helpers.
     */
    private static Object lock = new Object();

    /**
     * Parses value from string.
     *
     * @param type Enum type.
     * @param value Name of enum value.
     * @return Enumeration value.
     */
    public static int parseName(RuntimeType type, String value) {
        return getHelper(type).parseName(value);
    }

    /**
     * Formats value as its name.
     *
     * @param type Enum type.
     * @param value Enumeration value.
     * @return Name of enum value.
     */
    public static String formatName(RuntimeType type, int value) {
        return getHelper(type).formatValue(value);
    }

    /**
     * Turns a name into the enum's integer value; subclasses such as EnumConverter implement it.
     */
    protected abstract int parseName(String value);

    /**
     * Inverse of parseName: turns an integer value into its name.
     */
    protected abstract String formatValue(int value);

    static EnumHelper getHelper(RuntimeType type) {
        // Double-checked locking: the outer check skips the lock once the map is built, and the
        // inner check stops two threads that both saw null from building the map twice.
        if (helpers == null) {
            synchronized (lock) {
                if (helpers == null) {
                    // The map is filled in a local variable that shadows the field and is assigned
                    // to the field only at the end, so no thread ever reads a half-built map.
                    Map<RuntimeType, EnumHelper> helpers = new HashMap<RuntimeType, EnumHelper>();
                    // Standard enum types share the generic EnumConverter, built from the enum
                    // class.
                    helpers.put(TypeHelper.typeOf(FontStyle.class), new EnumConverter<FontStyle>(FontStyle.class));
                    helpers.put(TypeHelper.typeOf(BrushType.class), new EnumConverter<BrushType>(BrushType.class));
                    helpers.put(TypeHelper.typeOf(WrapMode2.class), new EnumConverter<WrapMode2>(WrapMode2.class));
                    helpers.put(TypeHelper.typeOf(PenAlignment.class),
                            new EnumConverter<PenAlignment>(PenAlignment.class));
                    helpers.put(TypeHelper.typeOf(FillMode.class), new EnumConverter<FillMode>(FillMode.class));
                    helpers.put(TypeHelper.typeOf(CombineMode.class),
                            new EnumConverter<CombineMode>(CombineMode.class));
                    helpers.put(TypeHelper.typeOf(LinearGradientMode.class),
                            new EnumConverter<LinearGradientMode>(LinearGradientMode.class));
                    helpers.put(TypeHelper.typeOf(HatchStyle2.class),
                            new EnumConverter<HatchStyle2>(HatchStyle2.class));
                    helpers.put(ObjectHelper.typeAt(0), new NavigationActionConverter());
                    helpers.put(ObjectHelper.typeAt(0), new AlignmentConverter());
                    helpers.put(ObjectHelper.typeAt(0), new FontCapsConverter());
                    EnumHelper.helpers = helpers;
                }
            }
        }

        // A type with no registered converter fails here; asking for any enum not put above
        // throws, with the type named in the message.
        if (!helpers.containsKey(type)) {
            throw new ArgumentException3(StringHelper.format("Enum helper for type '{0}' is not found.", type));
        }

        return helpers.get(type);
    }
}
