/*
 * Maps enum constants to and from names through a registry of per-type helpers keyed by runtime
 * type. parseValue and formatName look up the helper and delegate to its toValue or toName. The
 * registry is built once, lazily, on the first lookup, using double-checked locking: the map is
 * filled completely in a local variable and only then published to the volatile field, so other
 * threads never see a partial map. The set of types is fixed when the map is built, and looking up
 * any other type throws ArgumentException3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DashStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.DrawingMode;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.HatchStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.LineCap;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PixelFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.WrapMode2;
import com.belvovio.viewer.internal.c.a.pd.internal.converters4.Alignment;
import com.belvovio.viewer.internal.c.a.pd.internal.converters4.FontVariant;
import com.belvovio.viewer.internal.c.a.pd.internal.enumhelpers.GenericEnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.converters4.SlideShowAction;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.SlideAction;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StringAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.TextAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public abstract class EnumHelper {
    /**
     * Subclasses turn a constant's name into its int value; toName does the reverse.
     */
    protected abstract int toValue(String name);

    protected abstract String toName(int value);

    /**
     * Volatile, so the fully built map assigned inside the lock is seen by threads that read it
     * without locking.
     */
    private static volatile Dictionary3<RuntimeType, EnumHelper> helpers;
    /**
     * Guards only the one-time build of helpers.
     */
    private static Object lock = new Object();

    public static int parseValue(RuntimeType type, String name) {
        return getHelper(type).toValue(name);
    }

    public static String formatName(RuntimeType type, int value) {
        return getHelper(type).toName(value);
    }

    static EnumHelper getHelper(RuntimeType type) {
        // The first check skips locking once the map exists; the second, inside the lock, stops
        // two threads that both saw null from building it twice.
        if (EnumHelper.helpers == null) {
            synchronized (lock) {
                if (EnumHelper.helpers == null) {
                    // Built in a local so the field is assigned only after every entry has been
                    // added.
                    Dictionary3<RuntimeType, EnumHelper> helpers = new Dictionary3<RuntimeType, EnumHelper>();

                    // Eight enums use GenericEnumHelper over their class; the last three use their
                    // own helper classes.
                    helpers.addItem(TypeHelper.toRuntimeType(FontStyle.class), new GenericEnumHelper(FontStyle.class));
                    helpers.addItem(TypeHelper.toRuntimeType(DrawingMode.class), new GenericEnumHelper(DrawingMode.class));
                    helpers.addItem(TypeHelper.toRuntimeType(WrapMode2.class), new GenericEnumHelper(WrapMode2.class));
                    helpers.addItem(TypeHelper.toRuntimeType(GraphicsUnit.class), new GenericEnumHelper(GraphicsUnit.class));
                    helpers.addItem(TypeHelper.toRuntimeType(PixelFormat.class), new GenericEnumHelper(PixelFormat.class));
                    helpers.addItem(TypeHelper.toRuntimeType(HatchStyle.class), new GenericEnumHelper(HatchStyle.class));
                    helpers.addItem(TypeHelper.toRuntimeType(DashStyle.class), new GenericEnumHelper(DashStyle.class));
                    helpers.addItem(TypeHelper.toRuntimeType(LineCap.class), new GenericEnumHelper(LineCap.class));
                    helpers.addItem(TypeHelper.toRuntimeType(SlideAction.class), new SlideShowAction());
                    helpers.addItem(TypeHelper.toRuntimeType(TextAlignment.class), new Alignment());
                    helpers.addItem(TypeHelper.toRuntimeType(StringAlignment.class), new FontVariant());
                    // Assigning last makes the finished map visible in a single step.
                    EnumHelper.helpers = helpers;
                }
            }
        }
        // A type outside the eleven registered keys fails here, with the type in the message,
        // rather than returning null.
        if (!EnumHelper.helpers.containsKey(type)) {
            throw new ArgumentException3(StringHelper.format("Enum helper for type '{0}' is not found.", type));
        }
        return helpers.get_Item(type);
    }
}
